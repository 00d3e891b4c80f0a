/*
 * Tests the area screens and the location screens. These cover area levels loaded from the server,
 * the error shown when the server is down, the address of a location fix, searching locally stored
 * communities, and the map's location layer. Each test launches its first screen with no intent
 * and follows the intent it started.
 */
package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.valrovia.ics.entities.HotArea;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.AreaDataActivity;
import com.valrovia.ics.ui.activity.LocationActivity;
import com.valrovia.ics.ui.activity.LocationResultActivity;
import com.valrovia.ics.ui.activity.SearchSmallyActivity;
import com.valrovia.ics.ui.activity.SelectAreaActivity;

import java.util.ArrayList;

import org.junit.Test;

public class AreaAndLocationTest extends HousesTest {

	@Test
	public void anAreaLevelLoadsItsChildrenFromTheAreaTree() {
		// Nothing in the app opens the area screen (the manifest lists it).
		SelectAreaActivity select = launch(SelectAreaActivity.class, null);
		// Tapping the second area level starts the area list screen. The intent is checked before
		// it is used to launch that screen.
		select.findViewById(R.id.arae_view_02).performClick();
		Intent started = nextStarted(select);
		assertEquals(AreaDataActivity.class.getName(), started.getComponent().getClassName());
		AreaDataActivity areas = launch(AreaDataActivity.class, started);
		// The area list is read only after the progress view has gone. It then shows two child
		// areas in server order.
		waitFor(() -> areas.findViewById(R.id.error_shop).getVisibility() == View.GONE);
		ListView list = (ListView) areas.findViewById(R.id.lv_area);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("玄武区", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("建邺区", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
	}

	@Test
	public void theAreaScreenSaysSoWhenTheServerFails() {
		server.stop();
		// With the server stopped, the area request fails. The screen must show the server-error
		// tip and hide its progress view.
		server = null;
		// Nothing in the app opens the area screen (the manifest lists it).
		SelectAreaActivity select = launch(SelectAreaActivity.class, null);
		select.findViewById(R.id.arae_view_02).performClick();
		AreaDataActivity areas = launch(AreaDataActivity.class, nextStarted(select));
		waitFor(() -> "服务器异常".equals(text(areas, R.id.error_tip_tv)));
		assertEquals(View.GONE, areas.findViewById(R.id.error_progress).getVisibility());
	}

	@Test
	public void myLocationShowsTheAddressOfTheFix() {
		// The fix carries latitude, longitude and an address. The result screen shows that address
		// as it is.
		fixAt("32.04,118.78,南京市玄武区翠苑路1号");
		// Nothing in the app opens the area screen (the manifest lists it).
		SelectAreaActivity select = launch(SelectAreaActivity.class, null);
		select.findViewById(R.id.area_btn_submit).performClick();
		LocationResultActivity result = launch(LocationResultActivity.class, nextStarted(select));
		waitFor(() -> "南京市玄武区翠苑路1号".equals(text(result, R.id.location_result)));
	}

	@Test
	public void localCommunitiesAreFoundByNameWithTheirShequ() {
		ArrayList<HotArea> local = new ArrayList<HotArea>();
		// There are two shequ with an empty parent, and one community under each shequ.
		String[][] rows = {{"11", "翠苑社区", ""}, {"1", "翠苑小区", "11"}, {"12", "梅园社区", ""}, {"2", "梅园小区", "12"}};
		for (String[] row : rows) {
			HotArea area = new HotArea();
			area.setAreaId(row[0]);
			area.setAreaName(row[1]);
			area.setParentId(row[2]);
			local.add(area);
		}
		new HotArea().insertArea(context(), local);

		// Nothing in the app opens this search, nor fills the local area table it reads.
		SearchSmallyActivity search = launch(SearchSmallyActivity.class, null);
		ListView list = (ListView) search.findViewById(R.id.lv_search);
		// Only the two communities are listed, not the shequ rows, even though all four rows were
		// stored.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		((EditText) search.findViewById(R.id.et_search_samlly)).setText("翠苑");
		search.findViewById(R.id.enter_sure).performClick();
		// Searching by name leaves one community. The shequ whose name also matches is not listed.
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// The result returns the picked community and, through its parent id, its shequ's id and
		// name.
		Intent picked = shadowOf(search).getResultIntent();
		assertEquals("1", picked.getStringExtra("smallyid"));
		assertEquals("翠苑小区", picked.getStringExtra("smallyname"));
		assertEquals("11", picked.getStringExtra("commid"));
		assertEquals("翠苑社区", picked.getStringExtra("commname"));
	}

	@Test
	public void theMapShowsMyLocationLayer() {
		// This fix has no address, only a position.
		fixAt("32.04,118.78");
		// Only the home tab of another version opens the map.
		LocationActivity map = launch(LocationActivity.class, null);
		assertEquals(map.getString(R.string.query_item_10), text(map, R.id.back_title_name));
		// Apart from the title, the map must carry exactly one overlay.
		assertEquals(1, ((MapView) map.findViewById(R.id.bmapView)).getOverlays().size());
	}
}
