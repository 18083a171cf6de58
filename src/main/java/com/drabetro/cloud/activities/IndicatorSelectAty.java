/*
 * Edits the ordered channel list of one menu in a drag grid. A sentinel cell with menuid MORE_ID
 * always sits last. The first cell and the sentinel cannot be deleted, dragged or used as drop
 * targets. The adapter records every change. Subscriptions made in IndicatorSubAty arrive over
 * EventBus and also update the stored groups. leave is the single exit for the close button and
 * the back key: it unregisters, saves a changed list to the database, posts the result event and
 * finishes.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.ChannelDragAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.OnChannelChangeListener;
import com.drabetro.cloud.views.DragGridView;
import com.drabetro.fszx.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The channel editor of one menu (extras "lists" the channels shown, "index" the current one,
 * "menuID" the menu). A tap opens a channel; edit mode (a long press, or 编辑) deletes and drags
 * channels; the last cell adds channels (IndicatorSubAty). On leaving, a changed list is stored and
 * posted (EBCategoryEntity Type 2), else a tapped channel is gone to (Type 3).
 */
public class IndicatorSelectAty extends BaseActivity implements OnChannelChangeListener,
        AdapterView.OnItemClickListener, DragGridView.OnItemDragListener {

    /** menuid of the trailing cell that opens IndicatorSubAty. */
    private static final int MORE_ID = -1;
    /**
     * Shared with the adapter. Its last element is always the MORE_ID sentinel, so real channels
     * occupy 0 to size-2.
     */
    private final List<MenuChildEntity> channels = new ArrayList<MenuChildEntity>();
    private ChannelDragAdapter adapter;
    private DragGridView gridView;
    private TextView editText;
    private boolean editing;
    private int menuId;
    private int index;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_indicatorselect;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData(Bundle savedInstanceState) {
        index = getIntent().getIntExtra("index", 0);
        // -1 when the extra is absent; it keys both the stored groups and the saved rows.
        menuId = getIntent().getIntExtra("menuID", -1);
        List<MenuChildEntity> lists = (List<MenuChildEntity>) getIntent().getSerializableExtra("lists");
        if (lists != null) {
            channels.addAll(lists);
        }
        // The sentinel is appended after the received channels, so it always takes the final grid
        // cell.
        MenuChildEntity more = new MenuChildEntity();
        more.setMenuid(MORE_ID);
        more.setName("");
        channels.add(more);
        // Delivers EBCategoryEntity events to EBCategoryUpdate. Both leave and onDestroy
        // unregister.
        EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
    }

    @Override
    protected void initView() {
        TextView closeText = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, closeText, R.string.txicon_close_dark, R.color.color_636363);
        closeText.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.channel_manage);
        editText = findView(R.id.indicator_select_edit);
        editText.setTextColor(ActivityUtils.getThemeColor(this));
        editText.setOnClickListener(this);
        gridView = findView(R.id.indicator_select_grid);
        adapter = new ChannelDragAdapter(this, channels);
        // index must point at a real channel, not the sentinel. For example, 3 channels plus the
        // sentinel make size 4, so index 3 falls back to 0.
        adapter.setCurrentEntity(channels.get(index >= 0 && index < channels.size() - 1 ? index : 0));
        adapter.setOnChannelChangeListener(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemDragListener(this);
        // Starts in view mode, which also sets the edit button's first label.
        setEditing(false);
    }

    @Override
    protected void afterViewInit() {
    }

    private void setEditing(boolean edit) {
        editing = edit;
        adapter.setEditMode(edit);
        editText.setText(edit ? R.string.subscribe_over : R.string.channel_edit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            leave(null);
        } else if (v.getId() == R.id.indicator_select_edit) {
            setEditing(!editing);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuChildEntity item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.getMenuid() == MORE_ID) {
            // The add cell does nothing during edit mode.
            if (!editing) {
                startActivity(new Intent(this, IndicatorSubAty.class).putExtra("menuID", menuId));
                AnimationUtil.setAcitiityAnimation(this, 0);
            }
        } else if (editing) {
            // Position 0 is never removed; canDrag and onItemDropped keep it fixed the same way.
            if (position > 0) {
                adapter.removeChannelAt(position);
            }
        } else {
            leave(item);
        }
    }

    @Override
    public boolean canDrag(int position) {
        MenuChildEntity item = adapter.getItem(position);
        // Dragging starts only on a real channel after the first. Starting a drag switches the
        // adapter into edit mode.
        if (position <= 0 || item == null || item.getMenuid() == MORE_ID) {
            return false;
        }
        adapter.onEditRequested(true);
        return true;
    }

    @Override
    public void onItemDropped(int from, int to) {
        // Drops are allowed only into 1 to count-2; with count 5, targets 1 to 3, so the first
        // channel and the sentinel never move.
        if (to > 0 && to < adapter.getCount() - 1) {
            adapter.moveChannel(from, to);
        }
    }

    @Override
    public void onChannelRemoved(MenuChildEntity entity) {
        // -1 marks unsubscribed on the entity and in the stored groups, the same value
        // EBCategoryUpdate uses for removals.
        entity.setIsuse(-1);
        storeSubscription(entity.getMenuid(), -1);
    }

    @Override
    public void onEditRequested(boolean edit) {
        setEditing(edit);
    }

    /** Subscriptions made in IndicatorSubAty (Type 0 add, 1 remove) join the grid. */
    public void EBCategoryUpdate(EBCategoryEntity item) {
        if (item.entity == null || (item.Type != 0 && item.Type != 1)) {
            return;
        }
        if (item.Type == 0) {
            // An add is inserted just before the sentinel and only when absent, so duplicates are
            // skipped, but the subscription is stored either way.
            if (indexOf(item.entity.getMenuid()) < 0) {
                adapter.insertChannel(adapter.getCount() - 1, item.entity);
            }
            storeSubscription(item.entity.getMenuid(), 0);
        } else {
            adapter.removeChannel(item.entity);
            storeSubscription(item.entity.getMenuid(), -1);
        }
    }

    private int indexOf(int channelId) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getMenuid() == channelId) {
                return i;
            }
        }
        return -1;
    }

    /** Marks the channel (un)subscribed in the menu's stored groups, which IndicatorSubAty shows. */
    private void storeSubscription(int channelId, int isuse) {
        // A null map means nothing is stored for this menu, so nothing is marked.
        HashMap<Integer, List<MenuChildEntity>> groups = AppData.getInstance().getMenusHashMap(this, menuId);
        if (groups == null) {
            return;
        }
        for (List<MenuChildEntity> group : groups.values()) {
            for (MenuChildEntity child : group) {
                if (child.getMenuid() == channelId) {
                    child.setIsuse(isuse);
                }
            }
        }
        // The groups are changed in place and then written back whole.
        AppData.getInstance().setMenusHashMap(this, menuId, groups);
    }

    /**
     * Closes the editor: a changed list is saved as the menu's selection and posted with the
     * channel to show (chosen, else the current one, else the first); an unchanged list just goes
     * to the chosen channel.
     */
    private void leave(MenuChildEntity chosen) {
        // Unregistered first so no late event changes the list while it is saved.
        EventBus.getDefault().unregister(this);
        if (adapter.isChanged()) {
            List<MenuChildEntity> list = adapter.getChannelList();
            saveChannels(list);
            MenuChildEntity current = chosen != null ? chosen : adapter.getCurrentEntity();
            // -1 when the chosen or current channel is not in the saved list, for example after it
            // was deleted; the first channel is used then.
            int position = list.indexOf(current);
            if (position < 0) {
                position = 0;
                // With an empty list, the previous channel is kept and given position 0.
                current = list.isEmpty() ? current : list.get(0);
            }
            current.setPosition(position);
            EventBus.getDefault().post(new EBCategoryEntity(2, position, list, current));
        } else if (chosen != null) {
            // With no change, the index comes from channels, where the trailing sentinel does not
            // shift real positions.
            EventBus.getDefault().post(new EBCategoryEntity(3, channels.indexOf(chosen), null, chosen));
        }
        finishActi(this, 1);
    }

    private void saveChannels(List<MenuChildEntity> list) {
        DatabaseProvider<MenuChildEntity> provider = new DatabaseProvider<MenuChildEntity>(this);
        DatabaseManager manager = DatabaseManager.getInstance(this);
        // All of this menu's rows are deleted first, then rewritten in display order, so sort
        // equals the grid index.
        manager.deleteWhere(provider, MenuChildEntity.class, "parentid =?", new String[]{String.valueOf(menuId)});
        for (int i = 0; i < list.size(); i++) {
            MenuChildEntity channel = list.get(i);
            channel.setMenuchildsid(0);
            channel.setParentid(menuId);
            channel.setSort(i);
            channel.setIsuse(0);
            manager.save(provider, channel);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through leave, so changes are saved the same way as with the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters if the activity is destroyed without passing through leave.
        EventBus.getDefault().unregister(this);
    }
}
