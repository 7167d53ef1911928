/*
 * Maps layout resources to binding objects for data binding. A layout id is first turned into a
 * small internal number through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then switches on that
 * number, checks the root view's tag against the layout's expected tag string and constructs the
 * matching binding. getLayoutId goes the other way, from tag string to layout id, and
 * convertBrIdToString turns a variable id into its name. All tables are static and filled once in
 * static initializers, and collectDependencies returns the base adapters mapper as the single
 * dependency.
 */
package com.zaltalix.lantevan;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.MainBinding;
import app.binding.IconBindingImpl;
import app.binding.ListThemeBindingImpl;
import app.binding.FileItemBindingImpl;
import app.binding.HelpDialogBindingImpl;
import app.binding.AlertDialogBindingImpl;
import app.binding.MainFragmentBindingImpl;
import app.binding.SettingBinding;
import app.binding.ListBindingImpl;
import app.binding.SwipeWebMainBinding;
import app.binding.PopupItemBinding;
import app.binding.SectionImplBinding;
import app.binding.ShopPricePointBindingImpl;
import app.binding.ShopSuggestionBindingImpl;
import app.binding.ThemeToggleBindingImpl;
import app.binding.ItemStorageBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  
  /**
   * Internal numbers start at 1 so that 0, which SparseIntArray.get returns for a missing key, can
   * mean an unknown layout. The 16 values are consecutive, and each must match one case in the
   * switch.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYSPLASH = 2;

  private static final int LAYOUT_FRAGMENTCHARGE = 3;

  /**
   * This name differs from the layout it stands for, fragment_lantevan_dialog; the static block
   * and the switch pair them, not the name.
   */
  private static final int LAYOUT_FRAGMENTFILEBITDIALOG = 4;

  private static final int LAYOUT_FRAGMENTNEWVIDEO = 5;

  private static final int LAYOUT_FRAGMENTSETTING = 6;

  private static final int LAYOUT_FRAGMENTSTORAGE = 7;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 8;

  private static final int LAYOUT_FRAGMENTWEBVIEWDIALOG = 9;

  private static final int LAYOUT_ITEMCHARGEHEADER = 10;

  private static final int LAYOUT_ITEMCHARGEPOINT = 11;

  private static final int LAYOUT_ITEMCHARGESUBSCRIBE = 12;

  private static final int LAYOUT_ITEMPLAYLIST = 13;

  private static final int LAYOUT_ITEMSTORAGE = 14;

  private static final int LAYOUT_LAYOUTSTORAGEHELP = 15;

  private static final int LAYOUT_LAYOUTVIDEOHELP = 16;

  /**
   * Keyed by resource id from R.layout and valued by the internal numbers above, sized for its 16
   * entries.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

  static {
    // Runs once when the class loads, before any getDataBinder call can read the table, and gives
    // each layout its own internal number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_charge, LAYOUT_FRAGMENTCHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lantevan_dialog, LAYOUT_FRAGMENTFILEBITDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_video, LAYOUT_FRAGMENTNEWVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_storage, LAYOUT_FRAGMENTSTORAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_webview, LAYOUT_FRAGMENTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_webview_dialog, LAYOUT_FRAGMENTWEBVIEWDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_charge_header, LAYOUT_ITEMCHARGEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_charge_point, LAYOUT_ITEMCHARGEPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_charge_subscribe, LAYOUT_ITEMCHARGESUBSCRIBE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_playlist, LAYOUT_ITEMPLAYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_storage, LAYOUT_ITEMSTORAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_storage_help, LAYOUT_LAYOUTSTORAGEHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_video_help, LAYOUT_LAYOUTVIDEOHELP);
  }

  /**
   * Example: for R.layout.item_storage the lookup gives 14, the view tag must equal
   * layout/item_storage_0, and an ItemStorageBinding is built. A layout not in the table gives 0,
   * and the method returns null.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only layouts known here need a tag. The check comes before the switch, so a missing tag
      // fails with one message for every layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts one tag, the layout path with the suffix _0. Any other non-null tag
      // throws IllegalArgumentException naming the layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new MainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // The binding class built for each layout is fixed by this switch and need not share the
        // layout's name, as here, where activity_splash gives IconBindingImpl.
        case  LAYOUT_ACTIVITYSPLASH: {
          if("layout/activity_splash_0".equals(tag)) {
            return new IconBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHARGE: {
          if("layout/fragment_charge_0".equals(tag)) {
            return new ListThemeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_charge is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILEBITDIALOG: {
          if("layout/fragment_lantevan_dialog_0".equals(tag)) {
            return new AlertDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lantevan_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWVIDEO: {
          if("layout/fragment_new_video_0".equals(tag)) {
            return new MainFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_video is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTING: {
          if("layout/fragment_setting_0".equals(tag)) {
            return new SettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTORAGE: {
          if("layout/fragment_storage_0".equals(tag)) {
            return new ListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_storage is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBVIEW: {
          if("layout/fragment_webview_0".equals(tag)) {
            return new SwipeWebMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBVIEWDIALOG: {
          if("layout/fragment_webview_dialog_0".equals(tag)) {
            return new PopupItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHARGEHEADER: {
          if("layout/item_charge_header_0".equals(tag)) {
            return new SectionImplBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_charge_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHARGEPOINT: {
          if("layout/item_charge_point_0".equals(tag)) {
            return new ShopPricePointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_charge_point is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHARGESUBSCRIBE: {
          if("layout/item_charge_subscribe_0".equals(tag)) {
            return new ShopSuggestionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_charge_subscribe is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPLAYLIST: {
          if("layout/item_playlist_0".equals(tag)) {
            return new ThemeToggleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_playlist is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTORAGE: {
          if("layout/item_storage_0".equals(tag)) {
            return new ItemStorageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_storage is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTORAGEHELP: {
          if("layout/layout_storage_help_0".equals(tag)) {
            return new FileItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_storage_help is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTVIDEOHELP: {
          if("layout/layout_video_help_0".equals(tag)) {
            return new HelpDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_video_help is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the lookup table, since each case either returns
    // or throws.
    return null;
  }

  /**
   * No case here builds a binding from several root views, so every path that does not throw
   * returns null. It still throws when a known layout's first view has no tag.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // An empty array returns before views[0] is read, which would otherwise throw
    // ArrayIndexOutOfBoundsException.
    if(views.length == 0) {
        return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * The inverse of the tag check in getDataBinder: a tag such as layout/fragment_setting_0 gives
   * R.layout.fragment_setting, while null or an unlisted tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a missing key, and the null check avoids an unboxing
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * SparseArray.get returns null for ids with no entry, so gaps in the table such as 11, or 13 to
   * 15, give null, while 0 gives _all.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call builds a new list, sized for one, holding a new instance of the base adapters
   * mapper.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Names of the variable ids that the bindings pass to notifyPropertyChanged.
   */
  private static class InnerBrLookup {
    /**
     * The keys are not contiguous: 0 to 10, then 12, then 16 to 18, which makes 15 entries and
     * matches the initial capacity.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
      // _all is the data binding name used when every property of an object changes at once.
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "darkMode");
      sKeys.put(3, "callback");
      sKeys.put(4, "dialog");
      sKeys.put(5, "activity");
      sKeys.put(6, "hidden");
      sKeys.put(7, "korean");
      sKeys.put(8, "holder");
      sKeys.put(9, "highlighted");
      sKeys.put(10, "loading");
      sKeys.put(12, "step");
      sKeys.put(16, "refreshing");
      sKeys.put(17, "viewModel");
      sKeys.put(18, "popupItem");
    }
  }

  /**
   * Maps each root tag string back to its layout resource id. The 16 keys are the same strings
   * getDataBinder compares against, so the two must be changed together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/fragment_charge_0", R.layout.fragment_charge);
      sKeys.put("layout/fragment_lantevan_dialog_0", R.layout.fragment_lantevan_dialog);
      sKeys.put("layout/fragment_new_video_0", R.layout.fragment_new_video);
      sKeys.put("layout/fragment_setting_0", R.layout.fragment_setting);
      sKeys.put("layout/fragment_storage_0", R.layout.fragment_storage);
      sKeys.put("layout/fragment_webview_0", R.layout.fragment_webview);
      sKeys.put("layout/fragment_webview_dialog_0", R.layout.fragment_webview_dialog);
      sKeys.put("layout/item_charge_header_0", R.layout.item_charge_header);
      sKeys.put("layout/item_charge_point_0", R.layout.item_charge_point);
      sKeys.put("layout/item_charge_subscribe_0", R.layout.item_charge_subscribe);
      sKeys.put("layout/item_playlist_0", R.layout.item_playlist);
      sKeys.put("layout/item_storage_0", R.layout.item_storage);
      sKeys.put("layout/layout_storage_help_0", R.layout.layout_storage_help);
      sKeys.put("layout/layout_video_help_0", R.layout.layout_video_help);
    }
  }
}
