/*
 * Runs one check over every row adapter through reflection. create() builds each adapter, and the
 * loop then adds a separator row. It draws position 0 fresh, draws it again with that view passed
 * back as convertView, and then reads the adapter's field named list. A failing adapter is named
 * in each assertion message by its simple class name.
 */
package com.meldebex.android2.adapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/** The row adapters' rules that every list rests on. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/**
	 * A row added through an adapter's public addSeparatorItem is drawn with a view of its own, and a
	 * row drawn again on its recycled view is kept once among the views the adapter has shown.
	 */
	@Test
	public void separatorRowsAreDrawnAndShownViewsKeptOnce() throws Exception {
		// Gives an activity context so the adapters can inflate their row layouts; the ListView is
		// only the parent passed to getView.
		Activity a = Robolectric.setupActivity(Activity.class);
		ListView parent = new ListView(a);
		for (Class<?> c : new Class<?>[] {canpei_Adapter.class, canpei_menu_Adapter.class, compare_Adapter.class,
				compare_message_Adapter.class, for_brand_Adapter.class, for_brand_series_list_Adapter.class,
				image_type_Adapter.class, jiangjia_city_Adapter.class, jiangjia_for_brand_Adapter.class,
				jiangjia_message_Adapter.class, jiangjia_provice_Adapter.class, jiangjia_series_list_Adapter.class,
				jiangjia_series_message_Adapter.class, jiangjia_type_Adapter.class, just_select_prd_Adapter.class,
				news_list_Adapter.class, prd_message_Adapter.class, save_prd_Adapter.class, save_prd_null_Adapter.class,
				save_seller_Adapter.class, save_seller_null_Adapter.class, search_Adapter.class,
				select_car_gridview_Adapter.class, seller_news_Adapter.class, seller_prd_Adapter.class,
				series_message_Adapter.class}) {
			BaseAdapter adapter = create(c, a);
			// The method is looked up with an Object parameter, so an adapter whose
			// addSeparatorItem takes another type fails here with NoSuchMethodException. The added
			// item becomes the first row, position 0.
			c.getMethod("addSeparatorItem", Object.class).invoke(adapter, "—");
			View row = adapter.getView(0, null, parent);
			assertNotNull(c.getSimpleName(), row);
			// Passing the row back as convertView must return that same view, not a new one.
			assertSame(c.getSimpleName(), row, adapter.getView(0, row, parent));
			// Read by reflection from each adapter's field named list. After two draws of one row,
			// a size above 1 means the recycled view was added to it again.
			List<?> shown = org.robolectric.util.ReflectionHelpers.getField(adapter, "list");
			assertTrue(c.getSimpleName(), shown.size() <= 1);
		}
	}

	/** The adapter through its widest constructor: the context, an empty list, 0 and no listener. */
	static BaseAdapter create(Class<?> c, Context context) throws Exception {
		// getConstructors returns only public constructors. The strict greater-than below keeps
		// the first of several equally wide ones, and the JDK does not specify their order.
		Constructor<?> widest = c.getConstructors()[0];
		for (Constructor<?> k : c.getConstructors()) {
			widest = k.getParameterCount() > widest.getParameterCount() ? k : widest;
		}
		Object[] args = new Object[widest.getParameterCount()];
		for (int i = 0; i < args.length; i++) {
			Class<?> t = widest.getParameterTypes()[i];
			// Types must match exactly. A parameter typed Activity rather than Context, or
			// ArrayList rather than List, gets null. Any primitive other than int also gets null,
			// which newInstance rejects with IllegalArgumentException.
			args[i] = t == Context.class ? context : t == List.class ? new ArrayList<Object>() : t == int.class ? 0 : null;
		}
		return (BaseAdapter) widest.newInstance(args);
	}
}
