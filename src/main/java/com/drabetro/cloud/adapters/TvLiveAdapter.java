/*
 * Shows live TV channels as rows with a thumbnail, a video icon, the channel name and, when
 * present, the current programme as a subtitle. The constructor resolves a list style and layout
 * model from the splash configuration before storing the items. Drawing each row is left to
 * TvLiveHolder, which is created once per inflated view and kept as the view's tag.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

public class TvLiveAdapter extends BaseListAdapter<TvLivesEntity.TvLiveItem> {
    private int listStyle = 2;
    private SplashStartEntity.Display.Layout.Model model;

    public TvLiveAdapter(Context context, List<TvLivesEntity.TvLiveItem> mList, int listid) {
        super();
        // The constructor's context: this.context is only set by setItems below.
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(context);
        if (startEntity != null && startEntity.getDisplay() != null
                && startEntity.getDisplay().getLayout() != null) {
            model = startEntity.getDisplay().getLayout().getModel();
        }

        // A listid of 0 takes the configured list key, falling back to 2 when any level of the
        // configuration is missing; any other value is kept.
        if (listid == 0) {
            if (startEntity == null) {
                listid = 2;
            } else if (startEntity.getDisplay() == null) {
                listid = 2;
            } else if (startEntity.getDisplay().getLayout() == null) {
                listid = 2;
            } else if (startEntity.getDisplay().getLayout().getList() == null) {
                listid = 2;
            } else {
                listid = startEntity.getDisplay().getLayout().getList().getKey();
            }
        }
        listStyle = listid;
        setItems(context, mList);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        TvLiveHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_tvlive, null);
            viewHolder = new TvLiveHolder(context, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TvLiveHolder) convertView.getTag();
        }

        // Every field of the row is set again on each bind, so a reused holder shows only the
        // current item.
        viewHolder.bind(items.get(position));
        return convertView;
    }

    /**
     * Caches the row's views and the title's gravity from the layout, so that gravity can be
     * restored after hideSubtitle has changed it.
     */
    class TvLiveHolder {
        private ImageView thumb;
        private TextView icon;
        private TextView title;
        private TextView msg;
        /**
         * Gravity as inflated from the layout, restored whenever an item has a subtitle.
         */
        private int titleGravity;
        private Context context;

        public TvLiveHolder(Context context, View convertView) {
            initViews(context, convertView);
        }

        private void initViews(Context ctx, View convertView) {
            this.context = ctx;
            thumb = (ImageView) convertView.findViewById(R.id.adptv_iv);
            icon = (TextView) convertView.findViewById(R.id.adptv_icon);
            title = (TextView) convertView.findViewById(R.id.adptv_title);
            msg = (TextView) convertView.findViewById(R.id.adptv_msg);
            // Read once at creation, before any bind can change it, so it always holds the
            // layout's value.
            titleGravity = title.getGravity();
        }

        public void bind(TvLivesEntity.TvLiveItem item) {
            title.setText(item.getName());
            // A recycled row may have its subtitle hidden, so it is shown again when the next item
            // has a playlist.
            if (StringUtils.isEmpty(item.getCurrent_playlist())) {
                hideSubtitle();
            } else {
                msg.setVisibility(View.VISIBLE);
                title.setGravity(titleGravity);
                msg.setText(item.getCurrent_playlist());
            }
            BgTool.setTextBgIcon(context, icon, R.string.txicon_video, R.color.color_49ab22);
            // The thumbnail falls back to loadfail_default_bg when loading fails; the holder's
            // context and the adapter's context are the same object, passed in from getItemView.
            AppImageUtils.setNewsItemImage(TvLiveAdapter.this.context, item.getThumb(), thumb,
                    ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
        }

        /**
         * With no subtitle, the title alone is centred vertically in the row.
         */
        private void hideSubtitle() {
            msg.setVisibility(View.GONE);
            title.setGravity(Gravity.CENTER_VERTICAL);
        }
    }
}
