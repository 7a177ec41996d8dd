package norralix.charger.faster.booster.batterysaver.viewpagerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import norralix.charger.faster.booster.batterysaver.BT_Details;

/**
 * Both pages are built up front and kept in fields so update() can refresh them directly. Position
 * 0 maps to page 1, and every other position maps to page 2. After a recreation the pager reuses
 * the restored pages, so instantiateItem points the fields at the pages it shows.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    final int PAGE_COUNT = 2;
    Activity mainActivity;

    MyFragment myFragment1;
    MyFragment myFragment2;

	public MyFragmentPagerAdapter(FragmentManager fm,Activity mainActivity) {
		super(fm);
        this.mainActivity=mainActivity;
        myFragment1=new MyFragment(this.mainActivity);
        Bundle b=new Bundle();
        b.putInt("current_page", 1);
        myFragment1.setArguments(b);

        myFragment2=new MyFragment(this.mainActivity);
        Bundle b2=new Bundle();
        b2.putInt("current_page", 2);
        myFragment2.setArguments(b2);
	}
	/**
	 * This matches the Activity constructor for a BT_Details host.
	 */
	public MyFragmentPagerAdapter(FragmentManager fm,BT_Details mainActivity) {
		super(fm);
        this.mainActivity=mainActivity;
        myFragment1=new MyFragment(this.mainActivity);
        Bundle b=new Bundle();
        b.putInt("current_page", 1);
        myFragment1.setArguments(b);

        myFragment2=new MyFragment(this.mainActivity);
        Bundle b2=new Bundle();
        b2.putInt("current_page", 2);
        myFragment2.setArguments(b2);
	}
    /**
     * Both fragments' views must already exist, because Refresh reads them without a check.
     */
    public void update()
    {
        myFragment1.Refresh();
        myFragment2.Refresh();

    }
	@Override
	public Fragment getItem(int position) {
		   if(position == 0) {
	            return myFragment1;
	        } else {
	            return  myFragment2;
	        }
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MyFragment fragment = (MyFragment) super.instantiateItem(container, position);
		if (position == 0) myFragment1 = fragment;
		else myFragment2 = fragment;
		return fragment;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}


}
