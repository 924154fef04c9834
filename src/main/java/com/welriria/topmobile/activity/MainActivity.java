/*
 * Hosts the app's four bottom tabs (home, YouTube browser, downloads, personal) and swaps their
 * fragments inside one content area. onClick and the two static handlers all lead into
 * setSelectionTab. That method draws every tab as idle, hides each fragment already made, then
 * adds or shows the chosen one in a single transaction. State lives in static fields so the static
 * handlers can reach the views, the fragments and the pending bundle, which means onCreate and
 * init must run before any of them. The first handler also stores an item's details in the "down"
 * preferences, refreshes the downloads fragment and raises a count badge; selecting the downloads
 * tab resets that badge.
 */
package com.welriria.topmobile.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.welriria.topmobile.R;
import com.welriria.topmobile.fragment.DownFragment;
import com.welriria.topmobile.fragment.DownloadsFragment;
import com.welriria.topmobile.fragment.HomeFragment;
import com.welriria.topmobile.fragment.PersonFragment;
import com.welriria.topmobile.fragment.YoutubeWeb;
import com.welriria.topmobile.utlis.Constant;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static so the static handlers below can restyle the tabs; init binds them again on each
     * onCreate.
     */
    private static RelativeLayout home, youtube, down, person;
    private static TextView hometx;
    private static TextView persontext;
    private static TextView yoututx;
    private static TextView downtext;
    /**
     * Badge on the downloads tab that shows count; it is hidden and emptied whenever that tab is
     * selected.
     */
    private static TextView downsum;
    private static ImageView down_img;
    private static ImageView youtube_img;
    private static ImageView home_img;
    private static ImageView person_img;
    private static FragmentManager manager;
    private static HomeFragment homeFragment;
    /**
     * Public so other classes can reach the tab fragments; each one stays null until its tab is
     * first selected or, for downFragment, until the handler needs it.
     */
    public static YoutubeWeb youtufragment;
    public static DownFragment downFragment;
    private static PersonFragment persFragment;
    private static Context context;
    private Fragment currentFragment;
    /**
     * The fragment that changeTab last showed, which its next call hides first.
     */
    private static Fragment mCurrentFragment;
    private SharedPreferences preferences;
    private SharedPreferences searchdata;
    /**
     * Writes to the "down" preferences from the handler; editdata writes to "serdata" in
     * changeTab.
     */
    private static SharedPreferences.Editor edit;
    private static SharedPreferences.Editor editdata;
    /**
     * Filled only by initFragment, in tab order 0 to 3; changeTab and the clickTab methods index
     * into it.
     */
    public static ArrayList<Fragment> fragmentArrayList;
    private static int currentIndex = 0;
    private int currentPage = 0;
    /**
     * Number of items the handler has received since the downloads tab was last opened, shown in
     * downsum.
     */
    private static int count;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
     * press always shows it.
     */
    private long firstTime = 0;
    /**
     * Extras that handler2 hands over for the YouTube tab; setSelectionTab(1) uses them and then
     * clears them.
     */
    private static Bundle bundle;
    public static DownloadsFragment loadsFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs' fragments live in the static fields, made anew for each screen: the fragments
        // of a screen made before belong to its manager, so none is restored or kept.
        super.onCreate(null);
        homeFragment = null;
        youtufragment = null;
        downFragment = null;
        persFragment = null;
        // This must come before setContentView, because window features are fixed once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(R.layout.activity_main);
        preferences = getSharedPreferences("down", MODE_PRIVATE);
        searchdata = getSharedPreferences("serdata",MODE_PRIVATE);
        edit = preferences.edit();
        editdata = searchdata.edit();
        Constant.path = this.getCacheDir().getAbsolutePath();/*获得缓存目录路径，用于缓存下载*/
        // init binds the manager and views that setSelectionTab uses, so it has to run before tab
        // 0 is shown.
        init();
        setSelectionTab(0);
        PushAgent.getInstance(context).onAppStart();

    }

    private void init() {
        manager = getSupportFragmentManager();
        home = (RelativeLayout) findViewById(R.id.homelayout);
        youtube = (RelativeLayout) findViewById(R.id.youtubelayout);
        down = (RelativeLayout) findViewById(R.id.downlayout);
        person = (RelativeLayout) findViewById(R.id.personlayout);
        home_img = (ImageView) findViewById(R.id.home_img);
        hometx = (TextView) findViewById(R.id.hometext);
        youtube_img = (ImageView) findViewById(R.id.youtube_img);
        yoututx = (TextView) findViewById(R.id.youtubetext);
        down_img = (ImageView) findViewById(R.id.down_img);
        downtext = (TextView) findViewById(R.id.downtext);
        person_img = (ImageView) findViewById(R.id.person_img);
        persontext = (TextView) findViewById(R.id.persontext);
        downsum = (TextView) findViewById(R.id.sum);


        home.setOnClickListener(this);
        youtube.setOnClickListener(this);
        down.setOnClickListener(this);
        person.setOnClickListener(this);
        // Tags 0 to 3 mirror the tab indexes, but onClick dispatches by view id rather than by
        // tag.
        home.setTag(0);
        youtube.setTag(1);
        down.setTag(2);
        person.setTag(3);

    }

    /**
     * Builds one fragment per tab in index order, then shows tab 0 through changeTab, which looks
     * fragments up by a class-name tag.
     */
    private void initFragment() {
        fragmentArrayList = new ArrayList<Fragment>(3);
        fragmentArrayList.add(new HomeFragment());
        fragmentArrayList.add(new YoutubeWeb());
        fragmentArrayList.add(new DownFragment());
        fragmentArrayList.add(new PersonFragment());
        home.setSelected(true);
        changeTab(0);
    }


    @Override
    public void onClick(View view) {
        // Each tab layout maps to its index; clicks on any other view do nothing.
        switch (view.getId()) {
            case R.id.homelayout:
                setSelectionTab(0);
                break;

            case R.id.youtubelayout:
                setSelectionTab(1);
                break;
            case R.id.downlayout:
                setSelectionTab(2);
                break;
            case R.id.personlayout:
                setSelectionTab(3);
                break;
        }
    }

    /**
     * Switches to tab i (0 home, 1 YouTube, 2 downloads, 3 personal) in one transaction. All tabs
     * are first drawn idle and all existing fragments hidden, so only the chosen one is visible
     * after commit. A fragment is created and added the first time its tab is selected, and only
     * shown after that. An index outside 0 to 3 leaves every tab idle and every fragment hidden.
     */
    private static void setSelectionTab(int i) {
        clearSelection();
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragment(transaction);
        switch (i) {

            case 0:
                home_img.setImageResource(R.drawable.home_button_pause);
                hometx.setTextColor(Color.parseColor("#D81A24"));
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                // Leaving the YouTube tab pauses its fragment by a direct call, because hide does
                // not change a fragment's lifecycle.
                if(youtufragment != null) {
                    youtufragment.onPause();

                }
                break;

            case 1:
                youtube_img.setImageResource(R.drawable.youtube_down);
                yoututx.setTextColor(Color.parseColor("#D81A24"));
                if (youtufragment == null) {
                    youtufragment = new YoutubeWeb();
                    // setData runs before add or show so the fragment gets the pending bundle
                    // (which may be null) together with the context.
                    youtufragment.setData(bundle,context);
                    transaction.add(R.id.content, youtufragment);

                } else {
                    youtufragment.setData(bundle,context);
                    transaction.show(youtufragment);
                }
                // Cleared so that a later plain tap on the tab passes null instead of repeating
                // the old request.
                bundle = null;
                // Pairs with the onPause calls in the other cases, since show alone does not
                // resume the fragment.
                youtufragment.onResume();

                break;

            case 2:
                down_img.setImageResource(R.drawable.ic_file_download_down);
                downtext.setTextColor(Color.parseColor("#D81A24"));
                if (downFragment == null) {
                    downFragment = new DownFragment();
                    transaction.add(R.id.content, downFragment);
                    System.out.println("NULL");
                } else {
                    System.out.println("SHOW");
                    // The fragment can exist without being added, for example when the handler
                    // created it before this tab was ever opened, so it is added here.
                    if (!downFragment.isAdded()){
                    transaction.add(R.id.content, downFragment);
                    }
                    transaction.show(downFragment);

                }
                downsum.setVisibility(View.INVISIBLE);
                downFragment.setCurrItem();
                if(youtufragment != null) {
                    youtufragment.onPause();
                }
                // Opening downloads resets the badge and erases every entry in the "down"
                // preferences, including the last item the handler stored there.
                downsum.setText("");
                count = 0;
                SharedPreferences preferences = context.getSharedPreferences("down", MODE_PRIVATE);
                preferences.edit().clear().commit();
                break;
            case 3:
                person_img.setImageResource(R.drawable.ic_person_black_down);
                persontext.setTextColor(Color.parseColor("#D81A24"));
                if (persFragment == null) {
                    persFragment = new PersonFragment();
                    transaction.add(R.id.content, persFragment);
                } else {
                    transaction.show(persFragment);
                }
                if(youtufragment != null) {
                    youtufragment.onPause();
                }
                break;
        }
        transaction.commit();
    }

    /**
     * Draws all four tabs with their idle icon and grey text; setSelectionTab then highlights one
     * of them.
     */
    private static void clearSelection() {
        home_img.setImageResource(R.drawable.ic_home_black_up);
        hometx.setTextColor(Color.parseColor("#666666"));
        youtube_img.setImageResource(R.drawable.youtube_up);
        yoututx.setTextColor(Color.parseColor("#666666"));
        down_img.setImageResource(R.drawable.ic_file_download_up);
        downtext.setTextColor(Color.parseColor("#666666"));
        person_img.setImageResource(R.drawable.ic_person_up);
        persontext.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Hides every fragment made so far; the caller shows one in the same transaction, so the swap
     * happens in one step.
     */
    private static void hideFragment(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (youtufragment != null) {
            transaction.hide(youtufragment);
        }
        if (downFragment != null) {
            transaction.hide(downFragment);
        }
        if (persFragment != null) {
            transaction.hide(persFragment);
        }
    }


    /**
     * 切换Tab
     *
     * @param index
     */
    private static void changeTab(int index) {
        // Records the index and marks only that tab layout as selected.
        currentIndex = index;
        home.setSelected(index == 0);
        youtube.setSelected(index == 1);
        down.setSelected(index == 2);
        person.setSelected(index == 3);

        FragmentTransaction ft = manager.beginTransaction();
        /**
         * 隐藏当前的Fragment
         */
        if (mCurrentFragment!=null)
            ft.hide(mCurrentFragment);
        /**
         * 判断tag对应的Fragment是否已经实例化，如果存在，则直接显示出来
         */
        Fragment fragment = manager.findFragmentByTag(fragmentArrayList.get(currentIndex).getClass().getName());
        if (fragment == null) {
            fragment = fragmentArrayList.get(index);
        }

        mCurrentFragment = fragment;

        if (fragment != null &&  fragment instanceof  YoutubeWeb) {
             // The "serdata" preferences are emptied on every switch to the YouTube fragment and
             // refilled from bundle when one is pending, so old search data does not carry over.
             editdata.clear().commit();
            if(bundle!=null)
            {
                editdata.putString("seaUrl",bundle.getString("seaUrl"));
                editdata.putString("sDpath",bundle.getString("sDpath"));
                editdata.putString("getUrl",bundle.getString("getUrl"));
                editdata.commit();
            }
        }


       if (!fragment.isAdded())
        {
            // Tagged with the class name so that the lookup above finds it next time.
            ft.add(R.id.content, fragment, fragment.getClass().getName());
        } else {
            ft.show(fragment);
        }
       ft.commit();

    }


    /**
     * Restyles the tabs without touching any fragment; fragmentArrayList must already be filled,
     * because get(1) is the YouTube fragment being paused.
     */
    private void clickTab1Layout() {
        home_img.setImageResource(R.drawable.home_button_pause);
        hometx.setTextColor(Color.parseColor("#D81A24"));
        youtube_img.setImageResource(R.drawable.youtube_up);
        yoututx.setTextColor(Color.parseColor("#666666"));
        down_img.setImageResource(R.drawable.ic_file_download_up);
        downtext.setTextColor(Color.parseColor("#666666"));
        person_img.setImageResource(R.drawable.ic_person_up);
        persontext.setTextColor(Color.parseColor("#666666"));
        fragmentArrayList.get(1).onPause();
    }

    /**
     * Highlights the YouTube tab and resumes that fragment from the list.
     */
    public void clickTab2Layout() {
        home_img.setImageResource(R.drawable.ic_home_black_up);
        hometx.setTextColor(Color.parseColor("#666666"));
        youtube_img.setImageResource(R.drawable.youtube_down);
        yoututx.setTextColor(Color.parseColor("#D81A24"));
        down_img.setImageResource(R.drawable.ic_file_download_up);
        downtext.setTextColor(Color.parseColor("#666666"));
        person_img.setImageResource(R.drawable.ic_person_up);
        persontext.setTextColor(Color.parseColor("#666666"));
        fragmentArrayList.get(1).onResume();
    }

    /**
     * Highlights downloads and does the same badge and "down" preference reset as
     * setSelectionTab(2).
     */
    public void clickTab3Layout() {
        home_img.setImageResource(R.drawable.ic_home_black_up);
        hometx.setTextColor(Color.parseColor("#666666"));
        youtube_img.setImageResource(R.drawable.youtube_up);
        yoututx.setTextColor(Color.parseColor("#666666"));
        down_img.setImageResource(R.drawable.ic_file_download_down);
        downtext.setTextColor(Color.parseColor("#D81A24"));
        person_img.setImageResource(R.drawable.ic_person_up);
        persontext.setTextColor(Color.parseColor("#666666"));
        fragmentArrayList.get(1).onPause();
        downsum.setVisibility(View.INVISIBLE);
        downsum.setText("");
        count = 0;
        SharedPreferences preferences = context.getSharedPreferences("down", MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    /**
     * Highlights the personal tab and pauses the YouTube fragment.
     */
    private void clickTab4Layout() {
        home_img.setImageResource(R.drawable.ic_home_black_up);
        hometx.setTextColor(Color.parseColor("#666666"));
        youtube_img.setImageResource(R.drawable.youtube_up);
        yoututx.setTextColor(Color.parseColor("#666666"));
        down_img.setImageResource(R.drawable.ic_file_download_up);
        downtext.setTextColor(Color.parseColor("#666666"));
        person_img.setImageResource(R.drawable.ic_person_black_down);
        persontext.setTextColor(Color.parseColor("#D81A24"));
        fragmentArrayList.get(1).onPause();
    }

    /**
     * Reacts to three kinds of message, and the checks are not exclusive. A message with what 8
     * jumps to the YouTube tab. Any message whose data has url, title and photo records a new
     * item. A message with what 2 only refreshes the downloads list.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 8) {
                youtube_img.setImageResource(R.drawable.youtube_down);
                yoututx.setTextColor(Color.parseColor("#D81A24"));
                down_img.setImageResource(R.drawable.ic_file_download_up);
                downtext.setTextColor(Color.parseColor("#383838"));
                // mCurrentFragment and currentIndex are set to match before setSelectionTab(1)
                // redraws the tabs.
                mCurrentFragment = MainActivity.youtufragment;
                currentIndex = 1;
                setSelectionTab(1);
            }
            if (msg != null) {
                // getData creates an empty Bundle when none was set, so this test passes for every
                // message, and the string checks below decide whether anything is stored.
                if (msg.getData() instanceof Bundle) {
                    Log.e("dd", "你大爷");
                    String url = msg.getData().getString("url");
                    String title = msg.getData().getString("title");
                    String photo = msg.getData().getString("photo");
                    String video = msg.getData().getString("video");
                    // video is not required here and may be stored as null.
                    if (url != null && title != null && photo != null) {
                        edit.putString("url", url);
                        edit.putString("title", title);
                        edit.putString("photo", photo);
                        edit.putString("video", video);
                        edit.commit();
                        // Creates the downloads fragment if its tab was never opened, so that
                        // refresh can run; setSelectionTab adds it to the screen later.
                        if (MainActivity.downFragment == null) {
                            downFragment = new DownFragment();
                        }
                        downFragment.refresh(context);
                        Log.e("dd", "下载点击");
                        // Example: two such messages after opening downloads make count 2, and the
                        // badge shows "2".
                        count = count + 1;
                        downsum.setVisibility(View.VISIBLE);
                        downsum.setText(count+"");
                        Log.e("ccccccccc", count + "");

                    }
                }
                // Relies on downFragment having been created, either by the downloads tab or by
                // the branch above.
                if (msg.what == 2) {
                    downFragment.refresh(context);
                    Log.e("dd", "tab点击");

                }
            }


        }
    };

    /**
     * Hands a bundle to the YouTube tab: it is kept in bundle, the home tab is greyed out and tab
     * 1 is selected, where setSelectionTab passes the bundle to the fragment and clears it.
     */
    public static Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.getData() instanceof Bundle) {
                bundle = msg.getData();
                home_img.setImageResource(R.drawable.ic_home_black_up);
                hometx.setTextColor(Color.parseColor("#666666"));
                youtube_img.setImageResource(R.drawable.youtube_down);
                yoututx.setTextColor(Color.parseColor("#D81A24"));
                mCurrentFragment = MainActivity.youtufragment;
                currentIndex = 1;
                setSelectionTab(1);
            }
        }
    };

    /**
     * Swaps from currentFragment to fragment in one transaction and returns at once if that
     * fragment is already the current one. currentFragment is updated only afterwards, so the next
     * call hides this fragment.
     */
    private void addOrShowFragment(Fragment fragment, String tag) {
        if (currentFragment == fragment)
            return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            ft.hide(currentFragment).add(R.id.content, fragment, tag).commit();
        } else {
            ft.hide(currentFragment).show(fragment).commit();
        }

        currentFragment = fragment;
    }



    public static DownloadsFragment getLoadfragment() {
        return loadsFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // A back press more than 2000 ms after the last toast shows the toast, restarts the
            // window and tells the YouTube fragment's view to go back; a second press within 2000
            // ms ends the process. Example: presses at 10000 and 11500 ms are 1500 ms apart, so
            // the second one exits.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(MainActivity.this, "Press twice to exit the program", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                if (youtufragment != null)
                    youtufragment.getView().goBack();
                return true;
            } else {
                System.exit(0);
            }
        }
        // Any other key keeps the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

}
