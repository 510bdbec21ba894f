/*
 * Hosts a three-tab ViewPager with a TabPageIndicator for titles: ShipMapFragment,
 * ListAllOrderFragment and ListWaitingBillingFragment. onCreateView fills CONTENT with localized
 * titles before initView builds the adapter, because the adapter reads CONTENT for both the page
 * count and each title. The inner adapter's getItem builds a new ShipMapFragment through
 * newInstance for tab 0 and returns the two list fragments held in public fields for tabs 1 and 2,
 * creating them if they are still null. currentPage follows the selected tab through the
 * page-change listener.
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
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListAllOrderFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListWaitingBillingFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ShipMapFragment;
import com.viewpagerindicator.TabPageIndicator;

public class HomeFragment extends BaseShipFragment{

    /**
     * Static, so every instance shares it and each onCreateView overwrites it; getCount and
     * getPageTitle read it, so it must be filled before the adapter is set.
     */
    private static String[] CONTENT;
    ViewPager pager;
    private int currentPage;
    MainActivity mainActivity;

    public ShipMapFragment shipMapFragment;
    public ListAllOrderFragment shipListAllOrderFragment;
    public ListWaitingBillingFragment shipListWaitingBillingFragment;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ship_online_billing,
                container, false);
        // The order of this array fixes the tab order and has to match cases 0 to 2 in getItem.
        CONTENT = new String[]{mainActivity.getString(R.string.titleShopArround), mainActivity.getString(R.string.titleAllOrder), mainActivity.getString(R.string.titleWaitOrder)};
        initView(view);
        return view;
    }

    public void initView(View view) {

        // The adapter is given the activity's fragment manager, so the pages are managed there
        // rather than under this fragment.
        FragmentPagerAdapter adapter = new GoogleMusicAdapter(mainActivity.getSupportFragmentManager());

        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // With three pages and a limit of 2, every page is within reach of any selected page, so
        // all three are kept alive while swiping.
        pager.setOffscreenPageLimit(2);
        currentPage = 0;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Starts at 0 after initView and is updated on every selection.
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        TabPageIndicator indicator = (TabPageIndicator) view
                .findViewById(R.id.indicator);
        // Bound after setAdapter, because the indicator needs the pager's adapter to read the
        // titles.
        indicator.setViewPager(pager);


        // getItem returns these same two list instances for tabs 1 and 2; the ShipMapFragment
        // created here is not the one getItem returns, since tab 0 builds its own through
        // newInstance.
        shipListAllOrderFragment = new ListAllOrderFragment();
        shipListWaitingBillingFragment = new ListWaitingBillingFragment();
        shipMapFragment = new ShipMapFragment();
    }


    class GoogleMusicAdapter extends FragmentPagerAdapter {

        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position outside 0 to 2; getCount keeps the positions in that
            // range because CONTENT holds three titles.
            Fragment fragmentGoogleMusic = null;
            switch (position) {
                case 0:
                    fragmentGoogleMusic = ShipMapFragment
                            .newInstance(mainActivity);
                    break;
                case 1:
                    // Falls back to a new instance only if the field is still null when the pager
                    // asks, and stores it so later calls get the same one.
                    if(shipListAllOrderFragment != null)
                        fragmentGoogleMusic = shipListAllOrderFragment;
                    else
                        fragmentGoogleMusic = shipListAllOrderFragment = new ListAllOrderFragment();
                    break;
                case 2:
                    if(shipListWaitingBillingFragment != null)
                        fragmentGoogleMusic = shipListWaitingBillingFragment;
                    else
                        fragmentGoogleMusic = shipListWaitingBillingFragment = new ListWaitingBillingFragment();
                    break;
            }
            return fragmentGoogleMusic;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array; with three titles, position 4 would map
            // to index 1. toUpperCase with no argument uses the default locale.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // Three, matching the three cases in getItem.
            return CONTENT.length;
        }

    }
    @Override
    public boolean onKeyBack() {
        // Does no back-key handling and returns false.
        return false;
    }
}
