/*
 * Hosts the navigation drawer's list: it loads labels and icons from resource arrays into static
 * fields, turns them into Drawer items for AdapterDrawer, and reports row taps to a
 * FragmentDrawerListener before closing the drawer. The host must call setDrawerListener and setUp
 * before the first tap, since the tap handler uses the listener, the DrawerLayout and the
 * container view those calls set. Taps are detected by a gesture-based item touch listener rather
 * than per-row click listeners.
 */
package com.quarovia.elap.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarovia.elap.R;
import com.quarovia.elap.adapter.AdapterDrawer;
import com.quarovia.elap.model.Drawer;

import java.util.ArrayList;
import java.util.List;

public class FragmentDrawer extends Fragment {

    protected RecyclerView fd_list;

    protected AdapterDrawer adapter;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected DrawerLayout mDrawerLayout;
    protected FragmentDrawerListener drawerListener;
    protected View containerView;

    /**
     * Static, so shared by every instance; each onCreate replaces both.
     */
    protected static String[] titles;
    protected static TypedArray icons;

    /**
     * Reads the static arrays, so onCreate must have run first; titles set the count, icon index i
     * pairs with title i, and getResourceId gives -1 when the icon array has no resource at that
     * index.
     */
    public static List<Drawer> getData() {
        List<Drawer> data = new ArrayList<>();

        // preparing view data
        for (int i = 0; i < titles.length; i++) {
            Drawer item = new Drawer();
            item.setTitle(titles[i]);
            item.setIcon(icons.getResourceId(i, -1));

            data.add(item);
        }
        return data;
    }

    public FragmentDrawer() {

    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // drawer labels
        titles = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
        // Recycles the previous TypedArray before obtaining a new one, since reassigning the
        // static field would otherwise leave it unreleased.
        if (icons != null) icons.recycle();
        icons = getActivity().getResources().obtainTypedArray(R.array.nav_drawer_icons);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);

        fd_list = view.findViewById(R.id.fd_list);
        adapter = new AdapterDrawer(getActivity(), getData());
        fd_list.setAdapter(adapter);

        fd_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        fd_list.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), fd_list, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position comes from getChildPosition of the tapped row; the drawer closes only
                // after the listener has run.
                drawerListener.onDrawerItemSelected(view, position);
                mDrawerLayout.closeDrawer(containerView);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        return view;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The toggle reacts to drawer events; opening or closing invalidates the options menu so
        // it is rebuilt for the new state.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 closed to 1 open, so the toolbar fades from alpha 1 to
                // 0.5; half open gives 1 - 0.25 = 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after pending layout, letting the toggle icon match the
        // drawer's restored open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        private RecyclerTouchListener(Context context, RecyclerView recyclerView, ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are delivered from the detector's own callback, since the
                    // intercept path only reacts to tap-up.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every touch event is fed to the detector; only the one it consumes as a single tap
            // fires onClick.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never takes the gesture from the RecyclerView, so scrolling and
            // child touches still work.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public static interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }

}
