/*
 * Shows billing lists in three swipeable tabs whose titles come from string resources; a
 * TabPageIndicator draws the tabs for a ViewPager. initView creates the three list fragments, and
 * the pager adapter returns them for positions 0, 1 and 2. The fragment tracks the selected page
 * index and leaves back handling to the activity.
 */
package com.dalvenix.ships.shipper.view.fragment.ship;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListCancelBillingFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListFinishBillingFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListProcessBillingFragment;
import com.viewpagerindicator.TabPageIndicator;

public class BillingFragment extends BaseShipFragment
{
    /**
     * Static, so every instance shares it; it is rebuilt on each onCreateView and also sets the
     * page count through getCount.
     */
    private static String[] CONTENT;
    MainActivity mainActivity;
    ViewPager pager;
    private int currentPage;

    public ListProcessBillingFragment shipListProcessBillingFragment;
    public ListFinishBillingFragment shipListCompleteBillingFragment;
    public ListCancelBillingFragment shipListCancelBillingFragment;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is MainActivity, which then supplies
        // the title strings.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ship_billing_review, container, false);
        // The titles must exist before initView, because once the adapter is set the pager and
        // indicator read the count and the titles from this array.
        CONTENT = new String[] {
            mainActivity.getString(R.string.titleRunning),
            mainActivity.getString(R.string.titleFinish),
            mainActivity.getString(R.string.titleCancel)
        };

        initView(view);
        return view;
    }

    public void initView(View view)
    {
        // The child fragment manager holds the pages, so they belong to this screen, not to the
        // activity.
        FragmentPagerAdapter adapter = new GoogleMusicAdapter(getChildFragmentManager());

        pager = (ViewPager) view.findViewById(R.id.pagerReview);
        pager.setAdapter(adapter);
        // Starts at the first tab and then follows onPageSelected.
        currentPage = 0;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });

        TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicatorReview);
        // The indicator takes its tabs and their titles from the pager's adapter.
        indicator.setViewPager(pager);
        
        // The page fragments returned by getItem are created here; while these fields are unset,
        // getItem hands the pager null.
        shipListProcessBillingFragment = ListProcessBillingFragment.newInstance();
        shipListCompleteBillingFragment = ListFinishBillingFragment.newInstance();
        shipListCancelBillingFragment = ListCancelBillingFragment.newInstance();

    }

    class GoogleMusicAdapter extends FragmentPagerAdapter
    {
        public GoogleMusicAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Maps positions 0, 1 and 2 to the three list fragments; any other position returns null,
         * and a getCount of 3 keeps the pager from asking for one.
         */
        @Override
        public Fragment getItem(int position)
        {
            Fragment fragmentReturn = null;
            switch (position)
            {
                case 0:
                    fragmentReturn = shipListProcessBillingFragment;
                    break;
                case 1:
                    fragmentReturn = shipListCompleteBillingFragment;
                    break;
                case 2:
                    fragmentReturn = shipListCancelBillingFragment;
                    break;
            }

            return fragmentReturn;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // The modulo keeps the index in range; for example, position 4 with 3 titles reads
            // CONTENT[1]. The title is shown upper-cased.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount()
        {
            return CONTENT.length;
        }
    }

    @Override
    public boolean onKeyBack()
    {
        // Under the contract on BaseShipFragment, false passes back handling on to the activity.
        return false;
    }

}
