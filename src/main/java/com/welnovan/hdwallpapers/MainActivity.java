/*
 * Builds the start screen from four string-array resources. Each pager position creates a
 * TabsFragment from the tab URL and tab name at that index, and the page-change callback puts that
 * name in the action bar title. The search and favourites buttons start their activities with a
 * fade. Each category menu item uses its index as its id, so onOptionsItemSelected can map the
 * item back to the id and name it puts into the CategoryActivity intent. The page count comes from
 * tabNames, so tabUrls must have at least as many entries, and categoryIds must be at least as
 * long as categoryNames.
 */
package com.welnovan.hdwallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.CategoryActivity;
import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.SearchActivity;
import com.welnovan.hdwallpapers.LikedWallpapers.LikedWallpapersActivity;
import com.welnovan.hdwallpapers.MainTabsFragments.TabsFragment;

/**
 * The start: one TabsFragment per entry of tab_names / tab_urls, the current tab's name as the
 * title, the search and favourites buttons, and a menu of the categories.
 */
public class MainActivity extends AppCompatActivity {
    private String[] tabNames;
    private String[] tabUrls;
    private String[] categoryIds;
    private String[] categoryNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The arrays are read before the pager and the menu are set up, because the adapter, the
        // page callback and both menu methods index into them.
        tabNames = getResources().getStringArray(R.array.tab_names);
        tabUrls = getResources().getStringArray(R.array.tab_urls);
        categoryIds = getResources().getStringArray(R.array.category_ids);
        categoryNames = getResources().getStringArray(R.array.category_names);

        Toolbar toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blueColor));
        // The toolbar becomes the support action bar before the pager gets its callback and
        // adapter, so getSupportActionBar has a bar to title when a page is selected.
        setSupportActionBar(toolbar);

        findViewById(R.id.search_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        findViewById(R.id.favourites_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LikedWallpapersActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        ViewPager2 viewPager = findViewById(R.id.view_pager);
        // Each selected position p sets the title to tabNames[p]; for example, swiping from the
        // first tab to the second shows tabNames[1].
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                getSupportActionBar().setTitle(tabNames[position]);
            }
        });
        // The adapter creates a new TabsFragment for a position whenever one is needed, from the
        // URL and name at that index.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return new TabsFragment(tabUrls[position], tabNames[position]);
            }

            @Override
            public int getItemCount() {
                return tabNames.length;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < categoryNames.length; i++) {
            // The item id and the order are both the index i, so onOptionsItemSelected can look
            // the category up by id; for example, the third entry gets id 2.
            menu.add(Menu.NONE, i, i, categoryNames[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is the category index set in onCreateOptionsMenu, so id 2 sends
        // categoryIds[2] and categoryNames[2] as the "id" and "name" extras.
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.putExtra("id", categoryIds[item.getItemId()]);
        intent.putExtra("name", categoryNames[item.getItemId()]);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return true;
    }
}
