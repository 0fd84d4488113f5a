/*
 * Copies the given list into its own ArrayList, so later changes to the caller's list do not reach
 * the adapter, then builds an AppListAdapter with displayMode 8 and attaches it to listView.
 */
package com.solsalio.View;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper class that generate AppListAdapter.
 * 
 *
 */
public final class ListViewController {

  private AppListAdapter adapter;
  private List            items           = new ArrayList();
  private int             displayMode         = 8;

  /** Constructor */
  public ListViewController(ListView listView, Context context, int layout_id, List list) {

    items.addAll(list);
    adapter = new AppListAdapter(context, items, layout_id, displayMode);
    listView.setAdapter(adapter);
    listView.setItemsCanFocus(true);

  }

}
