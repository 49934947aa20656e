/*
 * Data-binding mapper for this module whose lookup tables are empty, so no layout gets a generated
 * binder here. Binder requests return null, every tag resolves to layout id 0, and the
 * base-adapters mapper returned from collectDependencies is the only other mapper it hands on.
 */
package com.telnelor.fr.gelatin;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so with the empty table this check never
    // throws and the call falls through to null.
    if (layoutIdLookup.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // A null or empty array returns before view[0] is read.
    if (view == null || view.length == 0) {
      return null;
    }
    if (layoutIdLookup.get(layoutId) > 0 && view[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.idsByName.get(tag);
    // An unknown tag maps to 0, because the map is empty and a null lookup result becomes 0.
    int layoutId = tmpVal == null ? 0 : tmpVal;
    return layoutId;
  }
  @Override
  public String convertBrIdToString(int localId) {
    // This module's layouts declare no variables, so only id 0 ("_all") has a name.
    return localId == 0 ? "_all" : null;
  }
  private static class LayoutIdMap {
    static final HashMap<String, Integer> idsByName = new HashMap<String, Integer>(0); 
  }
}
