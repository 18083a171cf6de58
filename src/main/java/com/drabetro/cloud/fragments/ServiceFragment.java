/*
 * Builds a services screen from one API call: the service types fill a list through
 * ServiceListAdapter, and the recommendations become a ViewPager of four-icon pages with one dot
 * indicator per page. Tapping an icon opens a screen for that recommendation, looking local
 * services up in the service_list XML resource to decide between starting the named activity
 * directly or hosting it in NewServiceActivity. A failed load shows a tappable image that calls
 * loadRecommends again. pageViews, indicatorViewList and indicatorLayout are shared by the build,
 * the pager adapter and updateIndicator, and each successful load clears and rebuilds them.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.listview.ServiceListView;
import com.drabetro.cloud.adapters.ServiceListAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.cloud.entities.ServiceRecommendEntity;
import com.drabetro.cloud.entities.ServiceTjEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ServiceFragment extends BaseFragment {

  private RelativeLayout titleLayout;
  private List<ServiceNameEntity> serviceNameList;
  private ViewPager viewPager;
  private PagerPageAdapter pagerAdapter;
  private List<View> pageViews;
  private List<ServiceTjEntity> recommendList;
  private ServiceListView serviceListView;
  private List<ImageView> indicatorViewList;
  private LinearLayout indicatorLayout;
  /**
   * Number of recommendations from the latest successful load.
   */
  private int slideCount;
  private RelativeLayout recommendLayout;
  /**
   * A quarter of the screen width, so four icons fill one page row.
   */
  private int itemWidth;
  private ImageLoader imageLoader;
  private RelativeLayout bigImageLayout;
  private boolean loading;
  private ServiceListAdapter serviceAdapter;
  private ImageView loadImage;
  private TextView loadText;
  private ProgressBar loadProgress;
  private RelativeLayout serviceLayout;
  private FragmentManager fragmentManager;
  private BaseFragment currentFragment;
  private MenuChildEntity menuEntity;
  /**
   * Container view id handed to ServiceListAdapter.
   */
  private int contentViewId;
  private ScrollView scrollView;

  @Override protected int getLayoutId() {
    return R.layout.service_fragment;
  }

  @Override protected void initData(Bundle savedInstanceState) {
    loading = false;
    fragmentManager = getActivity().getSupportFragmentManager();
    contentViewId = R.id.service_fragment_content;
    if (getArguments() != null) {
      menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
    }
  }

  @Override protected void initView(View view) {
    DisplayMetrics metric = new DisplayMetrics();
    currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
    int width = metric.widthPixels;
    // Example: a 1080-pixel-wide screen gives 270-pixel items.
    itemWidth = width / 4;
    loadImage = (ImageView) findView(R.id.add_load_image);
    // Taps go to onClick, which retries the load.
    loadImage.setOnClickListener(this);
    loadText = (TextView) findView(R.id.add_load_text);
    loadProgress = (ProgressBar) findView(R.id.add_load_progress);
    recommendLayout = (RelativeLayout) findView(R.id.rl_recommend);
    recommendLayout.setFocusable(true);
    recommendLayout.setFocusableInTouchMode(true);
    recommendLayout.requestFocus();
    titleLayout = (RelativeLayout) findView(R.id.rl_title);
    titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(getActivity()));
    titleLayout.setVisibility(View.GONE);
    bigImageLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
    serviceLayout = (RelativeLayout) findView(R.id.ll_serivicce);
    scrollView = (ScrollView) findView(R.id.sll);
    imageLoader = ImageLoader.getInstance();
    viewPager = (ViewPager) findView(R.id.viewpag);
    pageViews = new ArrayList<View>();
    indicatorViewList = new ArrayList<ImageView>();
    indicatorLayout = (LinearLayout) findView(R.id.lla);
    serviceListView = (ServiceListView) findView(R.id.service_listview);
    // Only page selection is handled: it moves the highlighted dot.
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        updateIndicator(position);
      }

      @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override public void onPageScrollStateChanged(int arg0) {
      }
    });
  }

  /**
   * R.drawable.loading selects the spinner; any other drawable is shown in loadImage, as
   * loading_cup is with the failure text, which makes the retry image visible.
   */
  private void showLoadState(int drawable, int text) {
    loadText.setText(text);
    if (drawable == R.drawable.loading) {
      loadProgress.setVisibility(View.VISIBLE);
      loadImage.setVisibility(View.GONE);
    } else {
      loadImage.setVisibility(View.VISIBLE);
      loadProgress.setVisibility(View.GONE);
      loadImage.setImageResource(drawable);
    }
  }

  /**
   * Ceiling of slideCount / 4: 8 gives 2 pages, 9 gives 3, 0 gives 0.
   */
  public int calculatePageCount(int slideCount) {
    int length;
    if (slideCount % 4 == 0) {
      length = slideCount / 4;
    } else {
      length = (slideCount / 4) + 1;
    }
    return length;
  }

  /**
   * position is the pager page, which matches the dot index because one dot is added per page in
   * build order.
   */
  private void updateIndicator(int position) {
    for (int i = 0; i < indicatorViewList.size(); i++) {
      if (i == position) {
        indicatorViewList.get(i).setImageResource(R.drawable.doctwo);
      } else {
        indicatorViewList.get(i).setImageResource(R.drawable.doc);
      }
    }
  }

  @Override protected void afterViewInit() {
    loading = true;
    loadRecommends();
  }

  /**
   * Retry from the failure image: restarts the request, then switches the state to the spinner.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.add_load_image:
        loading = true;
        loadRecommends();
        showLoadState(R.drawable.loading, R.string.loading);
        break;
    }
  }

  /**
   * Each response that arrives rebuilds the service list, the pages and the dots.
   */
  public void loadRecommends() {
    ApiManager.getInstance().getServiceRecommend(getActivity(), new AccountCallbacks.ServiceLoadCallback() {
      @Override public void onFailure(String errorSr) {
        loading = false;
        showLoadState(R.drawable.loading_cup, R.string.load_fail);
      }

      @Override public void onSuccess(final ServiceRecommendEntity entity) {
        loading = false;
        serviceNameList = entity.getService_type();
        recommendList = entity.getRecommends();
        // Clearing first keeps a reload from appending a second set of pages and dots to the
        // previous ones.
        pageViews.clear();
        indicatorViewList.clear();
        indicatorLayout.removeAllViews();
        // Without service types the failure state is shown, but the recommendation pager below is
        // still built from recommendList.
        if (serviceNameList == null) {
          showLoadState(R.drawable.loading_cup, R.string.load_fail);
        } else {
          scrollView.setVisibility(View.VISIBLE);
          serviceLayout.setVisibility(View.VISIBLE);
          bigImageLayout.setVisibility(View.GONE);
          serviceAdapter = new ServiceListAdapter(serviceNameList, currentActivity, imageLoader,
              fragmentManager, ServiceFragment.this, contentViewId, menuEntity);
          serviceListView.setAdapter(serviceAdapter);
          serviceAdapter.notifyDataSetChanged();
        }
        // slideCount follows the recommends of this load, and a null list counts as zero.
        if (recommendList != null) {
          slideCount = recommendList.size();
        } else {
          slideCount = 0;
        }
        if (slideCount == 0) {
          recommendLayout.setVisibility(View.GONE);
        } else {
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,
              15);
          lp.setMargins(10, 20, 0, 0);
          int lengs = calculatePageCount(slideCount);
          // Items on the last page; 0 means every page is full. Example: 10 recommendations give 3
          // pages holding 4, 4 and 2 items.
          int lastPageSize = slideCount % 4;
          for (int i = 0; i < lengs; i++) {
            LinearLayout ll = new LinearLayout(currentActivity);
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(lps);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            int loop;
            // Only the last page of a count not divisible by 4 gets fewer than four items.
            if (i == lengs - 1 && lastPageSize != 0) {
              loop = lastPageSize;
            } else {
              loop = 4;
            }
            for (int j = 0; j < loop; j++) {
              // lastPageSize is 0 to 3, so a four-item page always differs from it and is
              // centered, while a short last page keeps the default gravity; when the count
              // divides by 4 every page is centered.
              if (loop != lastPageSize) {
                ll.setGravity(Gravity.CENTER_HORIZONTAL);
              }
              final View imaview = LayoutInflater.from(getActivity()).
                  inflate(R.layout.layoutview, null);
              ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
                  ViewGroup.LayoutParams.WRAP_CONTENT);

              imaview.setLayoutParams(params);
              ll.addView(imaview);

              final ImageView image1 = (ImageView) imaview.findViewById(R.id.icon_1);
              TextView tv1 = (TextView) imaview.findViewById(R.id.title1);
              // i * 4 + j maps page and slot to the flat list: page 2, slot 1 is item 9.
              imageLoader.displayImage(entity.getRecommends().get(i * 4 + j).getIco(), image1,
                  ImageOptionsUtils.getListOptions(0));
              tv1.setText(entity.getRecommends().get(i * 4 + j).getName());
              // Copied into finals so the click listener reads the item for this slot.
              final int first = i;
              final int two = j;
              image1.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  Intent intent;
                  String from = entity.getRecommends().get(first * 4 + two).getFrom();
                  boolean local = entity.getRecommends().get(first * 4 + two).isLocal();
                  // Local services are resolved through the service_list map by their from value;
                  // a from with no entry opens nothing on tap.
                  if (local) {
                    HashMap<String, String> map = readServiceMap();
                    String classname = map.get(from);
                    if (classname != null) {
                      try {

                        // Instances are created only to test the type: activity classes are
                        // started directly, any other class is passed by name to
                        // NewServiceActivity to host. If the class cannot be found or
                        // instantiated, the stack trace is printed and nothing opens.
                        if (Class.forName(classname).newInstance() instanceof BaseActivity
                            || Class.forName(classname).newInstance() instanceof FragmentActivity) {
                          intent = new Intent(getActivity(), Class.forName(classname));
                          startActivity(intent);
                        } else {
                          intent = new Intent(getContext(), NewServiceActivity.class);
                          intent.putExtra("local", local);
                          intent.putExtra("classname", classname);
                          getActivity().startActivity(intent);
                        }
                        AnimationUtil.setAcitiityAnimation(getActivity(), 0);
                      } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                      } catch (IllegalAccessException e) {
                        e.printStackTrace();
                      } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                      }
                    }
                  } else {
                    // Remote services hand NewServiceActivity the from value instead of a class
                    // name.
                    intent = new Intent(getContext(), NewServiceActivity.class);
                    intent.putExtra("local", local);
                    intent.putExtra("from", from);
                    getActivity().startActivity(intent);
                    AnimationUtil.setAcitiityAnimation(getActivity(), 0);
                  }
                }
              });
            }
            // One dot per page, the first highlighted to match the pager's initial page.
            pageViews.add(ll);
            ImageView im = new ImageView(getActivity());
            if (i == 0) {
              im.setImageResource(R.drawable.doctwo);
            } else {
              im.setImageResource(R.drawable.doc);
            }
            indicatorLayout.addView(im, lp);
            indicatorViewList.add(im);
          }
          // A new adapter for each load so the pager shows the rebuilt pageViews.
          pagerAdapter = new PagerPageAdapter(pageViews);
          viewPager.setAdapter(pagerAdapter);
        }
      }
    });
  }

  /**
   * Serves the prebuilt page views; getCount is the list size, so the modulo in instantiateItem
   * and destroyItem leaves any in-range position unchanged.
   */
  class PagerPageAdapter extends PagerAdapter {
    List<View> views = null;

    public PagerPageAdapter(List<View> viewlist) {
      views = viewlist;
    }

    @Override public int getCount() {
      return views.size();
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(views.get(position % views.size()));
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      container.addView(views.get(position % views.size()));
      return views.get(position % views.size());
    }

    /**
     * instantiateItem returns the page view itself, so identity matches a view to its key.
     */
    @Override public boolean isViewFromObject(View view, Object obj) {
      return view == obj;
    }
  }

  /**
   * Parses the service_list XML resource into from-to-class-name pairs: each start tag whose name
   * ends with service adds its first attribute as key and its second as value, and a repeated key
   * keeps the last value. On a parse or IO error the stack trace is printed and the entries read
   * so far are returned.
   */
  public HashMap<String, String> readServiceMap() {
    HashMap<String, String> map = new HashMap<>();
    XmlResourceParser xrp = getResources().getXml(R.xml.service_list);
    try {

      while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
        if (xrp.getEventType() == XmlResourceParser.START_TAG) {
          if (xrp.getName().endsWith("service")) {
            map.put(xrp.getAttributeValue(0), xrp.getAttributeValue(1));
          }
        } else if (xrp.getEventType() == XmlResourceParser.END_TAG) {
        } else if (xrp.getEventType() == XmlResourceParser.TEXT) {
        }
        // Advancing on every event type is what moves the loop toward END_DOCUMENT.
        xrp.next();
      }
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return map;
  }

  /**
   * With a child fragment set, back first walks a LinkFragment's web history; once none is left,
   * the child is hidden, this fragment shown again and isNeedBack cleared.
   */
  @Override public void goBack() {
    if (currentFragment != null) {
      if (currentFragment instanceof LinkFragment &&
          ((LinkFragment) currentFragment).getWebView().canGoBack()) {
        ((LinkFragment) currentFragment).getWebView().goBack();
      } else {
        fragmentManager.beginTransaction().hide(currentFragment).show(this).commit();
        isNeedBack = false;
      }
    }
  }

  /**
   * Reports the flag that goBack clears.
   */
  @Override public boolean isNeedBack() {
    return isNeedBack;
  }

}
