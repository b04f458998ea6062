/*
 * Hosts the app's main screen. onCreate wires the toolbar and the drawer fragment, then puts a
 * HomeFragment in the body container. Every later choice swaps the body through show. The drawer
 * header brings back the home screen. A drawer row first stores its title text in AppData.category
 * and then shows a CategoryFragment, which reads that name when it builds its list. "See all" on
 * the home screen opens the drawer instead of changing the body.
 */
package com.drarira.comedy.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.drarira.comedy.fragments.CategoryFragment;
import com.drarira.comedy.fragments.FragmentDrawer;
import com.drarira.comedy.fragments.HomeFragment;
import com.drarira.comedy.googleplay.R;
import com.drarira.comedy.network.AppData;

/**
 * The launcher screen: the toolbar, the category drawer and, in the body, the home screen or a
 * category.
 */
public class MainActivity extends AppCompatActivity implements FragmentDrawer.DrawerHostListener,
        FragmentDrawer.ItemSelectListener, HomeFragment.OnCategorySelectedListener, HomeFragment.OnSeeAllClickListener {

    /**
     * Kept from onCreate so that onSeeAllClicked can open the drawer later.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        FragmentDrawer drawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawer.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        // The drawer reports row taps here; without this, onItemSelected is never called.
        drawer.setItemSelectListener(this);
        show(new HomeFragment());
    }

    private void show(Fragment fragment) {
        // Uses replace, not add, so the container holds one body fragment at a time. No back stack
        // entry is added, so Back does not return to the previous body.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
    }

    @Override
    public void onHeaderClicked() {
        show(new HomeFragment());
    }

    @Override
    public void onItemSelected(View v, int position) {
        // The category is the row's visible title text, not its position. CategoryFragment later
        // compares it exactly with each row's category_name.
        AppData.category = ((TextView) v.findViewById(R.id.title)).getText().toString();
        show(new CategoryFragment());
    }

    @Override
    public void onCategorySelected() {
        // No category is set here, so the fragment uses whatever AppData.category already holds.
        show(new CategoryFragment());
    }

    @Override
    public void onSeeAllClicked() {
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
