/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: a slide-in menu of pages on the
 * served DrawerLayout. The menu is the layout's android.R.id.list, the page frame its
 * android.R.id.tabcontent.
 */
package org.holoeverywhere.slider;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.holoeverywhere.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SliderMenu implements AdapterView.OnItemClickListener {
    public static final int BLUE = 0xff0099cc;

    private final Activity mActivity;
    private final ListView mList;
    private final ArrayAdapter<CharSequence> mTitles;
    private final List<Class<? extends Fragment>> mPages = new ArrayList<>();
    private final List<Integer> mColors = new ArrayList<>();

    public SliderMenu(Activity activity) {
        mActivity = activity;
        mList = activity.findViewById(android.R.id.list);
        mTitles = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_activated_1);
        mList.setAdapter(mTitles);
        mList.setOnItemClickListener(this);
    }

    /** Adds a page; its colour tints the action bar while it is shown. */
    public void add(int title, Class<? extends Fragment> page, int color) {
        mTitles.add(mActivity.getText(title));
        mPages.add(page);
        mColors.add(color);
    }

    /** Shows a new instance of page position and closes the menu. */
    public void setCurrentPage(int position) {
        Fragment page = Fragment.instantiate(mActivity, mPages.get(position).getName());
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.tabcontent, page).commit();
        mActivity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(mColors.get(position)));
        mList.setItemChecked(position, true);
        ((DrawerLayout) mList.getParent()).closeDrawers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setCurrentPage(position);
    }
}
