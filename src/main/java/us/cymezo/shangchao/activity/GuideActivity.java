/*
 * Shows three guide images in a ViewPager, with a row of dots that both follow and select the
 * page. The start text is hidden except on the last page, and slides in from the right while the
 * user leaves the middle page. Tapping it closes the guide, first opening the main screen if an
 * access token is stored or login if not, unless start mode is 2. In onCreate, pages are built
 * before onInitData because the adapter needs them, and dots come after so each click can select a
 * page.
 */
package us.cymezo.shangchao.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import us.cymezo.shangchao.MainActivity;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.adapter.GuideViewPagerAdapter;
import us.cymezo.shangchao.baseclass.MyActivity;
import us.cymezo.shangchao.binding.GuideActivityBinding;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;

public class GuideActivity extends MyActivity implements ViewPager.OnPageChangeListener {
    /**
     * Page images in order; its length sets the page count, the dot count and which page counts as
     * last.
     */
    private static final int[] guideImages = new int[]{
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3};
    private List<View> pages;
    private GuideViewPagerAdapter pagerAdapter;
    private GuideActivityBinding binding;
    /**
     * Index of the dot for the current page; that dot is the only disabled one.
     */
    private int currentDot;
    /**
     * One params object reused by updateIndicator, so a margin or gravity set on one page stays in
     * it afterwards.
     */
    private LinearLayout.LayoutParams indicatorParams;


    private ImageView[] dots;
    /**
     * Time of the last Back that showed the toast; it starts at 0, so the first press always shows
     * the toast.
     */
    private long lastBackPress;
    /**
     * Start mode from the intent, 0 when absent; 2 makes Back and the start text just close the
     * guide.
     */
    private int startMode;

    public GuideActivity() {
        indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_guide); // activity_guide.xml
        initPages();
        onInitData();
        initDots();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerExitReceiver();
    }

    @Override
    protected void onInitData() {
        pagerAdapter = new GuideViewPagerAdapter(pages);
        binding.mainViewPager.setAdapter(pagerAdapter);
        binding.mainViewPager.addOnPageChangeListener(this); //ViewPager Change监听
        startMode = getIntent().getIntExtra("启动", 0); //区分启动界面是否是GuideActivity, 是否需要跳转到Login界面
        // Hidden until onPageSelected reaches the last page.
        binding.startText.setVisibility(View.GONE);
        binding.setPresenter(new StartClickListener());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly while dragging, with the index of the leftmost visible page and the
        // pixels scrolled past it.
        updateIndicator(position, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        selectDot(position);
        // With three images the last index is 2.
        if (position == guideImages.length - 1){
            binding.startText.setVisibility(View.VISIBLE);
        }else {
            binding.startText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only whether the key exists is checked, not its value.
     */
    private boolean hasToken() {
        return PrefsManager.getInstance().contains("访问令牌");
    }

    //将三张图片存放到pages List
    private void initPages() {
        pages = new ArrayList<>();
        // One params object is shared by all three image views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int guideImage : guideImages) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setImageResource(guideImage);
            pages.add(imageView);
        }
    }

    //初始化三个小点
    private void initDots() {
        dots = new ImageView[guideImages.length];
        for (int i = 0; i < guideImages.length; i++) {
            // Dots are the first children of guideLayout, in order; the layout needs at least as
            // many children as there are images.
            dots[i] = (ImageView) binding.guideLayout.getChildAt(i);
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the dot's index as an Integer, set just below before any click
                    // can happen.
                    int position = (Integer) v.getTag();
                    selectDot(position);
                    // Changing the page fires onPageSelected, whose selectDot call then does
                    // nothing because currentDot already matches.
                    goToPage(position);
                }
            });
            dots[i].setTag(i);
        }
        currentDot = 0;
        dots[currentDot].setEnabled(false);
    }

    //跳转到指定页面
    private void goToPage(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < guideImages.length) {
            binding.mainViewPager.setCurrentItem(position);
        }
    }

    //切换小点状态
    private void selectDot(int position) {
        if (position >= 0 && position <= guideImages.length - 1) {
            // Moving from dot 0 to dot 2 disables dots[2], re-enables dots[0] and sets currentDot
            // to 2.
            if (currentDot != position) {
                dots[position].setEnabled(false);
                dots[currentDot].setEnabled(true);
                currentDot = position;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (startMode == 2) {
            finish();
        } else {
            // Presses at 10,000 ms and 11,500 ms are 1,500 ms apart, which is within 2,000, so the
            // second one exits.
            if ((System.currentTimeMillis() - lastBackPress) <= 2000) {
                exitApp();
            } else {
                AppUtil.showShortToast("再按一次退出程序");
                lastBackPress = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterExitReceiver();
    }

    private void updateIndicator(int position, int offsetPixels) {
        if(position == 1){
            // While leaving page 1, the text slides in from the right edge: a width of 1080 with an
            // offset of 270 pixels gives a margin of 810.
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            indicatorParams.leftMargin = screenWidth - offsetPixels;
            binding.startText.setLayoutParams(indicatorParams);
        }
        // On the last page the text is centered horizontally; the left margin set while leaving
        // page 1 stays in the shared params.
        if(position == 2){
            indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
            binding.startText.setLayoutParams(indicatorParams);
        }
    }

    /**
     * Presenter given to the binding; its onClick2 runs the start action and can reach the
     * activity's members.
     */
    public class StartClickListener{
        public void onClick2(){
            // With start mode 2 the guide only closes; any other mode opens the next screen first.
            if (startMode != 2) {
                if (hasToken()) {
                    launchActivity(MainActivity.class);
                } else {
                    launchActivity(LoginActivity.class);
                }
            }
            finish();
            // The slide transition is applied after finish so it animates leaving the guide.
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        private void launchActivity(Class<?> cls) {
            Intent intent = new Intent(GuideActivity.this, cls);
            Logger.logDebug("启动目标activity" + cls.getSimpleName());
            // The next screen gets start code 4.
            intent.putExtra("启动", 4);
            startActivity(intent);
        }
    }

}
