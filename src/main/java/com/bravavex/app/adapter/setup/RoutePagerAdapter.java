/*
 * Drives the list in MainRouteShowWayActivity, where routes can be reordered, switched between two
 * val states and renamed. Each row's click areas get listeners that carry the route and its
 * position and call back into moveUp, moveDown, toggleVal or showEditDialog. These edit the routes
 * list in place, set the activity's isChange flag and call notifyDataSetChanged so the rows bind
 * again. One rename dialog is built on first use and reused, and validateName decides whether a
 * new name is accepted.
 */
package com.bravavex.app.adapter.setup;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.route.RoutePagerDetail;
import com.bravavex.app.ui.setup.MainRouteShowWayActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.LinkedList;
import java.util.List;

public class RoutePagerAdapter extends BaseAdapter {

  /**
   * Kept as given when non-null, so reordering and removals here change the caller's list too.
   */
  private List<RoutePagerDetail> routes;
  private BaseApplication application;
  /**
   * dialog and editText are package-visible because RouteConfirmEditListener and
   * RouteDismissListener use them.
   */
  Dialog dialog;
  EditText editText;
  private TextView okButton;
  private TextView cancelButton;
  private MainRouteShowWayActivity activity;

  private ListView listView;

  public RoutePagerAdapter(MainRouteShowWayActivity activity, BaseApplication application, ListView listView, List<RoutePagerDetail> routes) {
    this.activity = activity;
    this.listView = listView;
    this.application = application;
    if(routes == null) {
      this.routes = new LinkedList<RoutePagerDetail>();
    } else {
      this.routes = routes;
    }
  }
  
  /**
   * Builds the rename dialog with a translucent theme and no title bar, and sets the window to
   * resize when the soft keyboard opens. Only cancel is wired here, because the ok action depends
   * on the route being edited and is set in showEditDialog.
   */
  private void initDialog() {
    dialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
    dialog.setContentView(R.layout.main_route_show_way_rename_dialog);
    editText = (EditText) dialog.findViewById(R.id.editText);
    okButton = (TextView) dialog.findViewById(R.id.okButton);
    cancelButton = (TextView) dialog.findViewById(R.id.cancelButton);
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    cancelButton.setOnClickListener(new RouteDismissListener(this));
  }
  
  private void bindItem(int position, RouteHolder holder, RoutePagerDetail item) {
    // A val of 0 and any other value get different backgrounds and name colours; toggleVal flips
    // between these two states.
    if(item.getVal() == 0) {
      holder.background.setBackgroundResource(R.drawable.background_0412);
      holder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.gray));
    } else {
      holder.background.setBackgroundResource(R.drawable.background_0411);
      holder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.gray_8e));
    }
    
    // The first row hides its up area with INVISIBLE, which keeps its space in the layout, unlike
    // GONE used for lastIcon. The last row does the same with its down area, and a list with one
    // route gets both.
    if(position == 0) {
      holder.firstIcon.setBackgroundResource(R.drawable.first_icon_043d);
      holder.upRow.setVisibility(View.INVISIBLE);
    } else {
      holder.upRow.setVisibility(View.VISIBLE);
      holder.firstIcon.setBackgroundResource(R.drawable.first_icon_043c);
    }
    
    if(position == getCount() - 1) {
      holder.lastIcon.setVisibility(View.VISIBLE);
      holder.downRow.setVisibility(View.INVISIBLE);
      holder.moveIcon.setBackgroundResource(R.drawable.move_icon_043b);
    } else {
      holder.downRow.setVisibility(View.VISIBLE);
      holder.lastIcon.setVisibility(View.GONE);
      holder.moveIcon.setBackgroundResource(R.drawable.move_icon_043a);
    }
    
    // Only type 1 routes show the tag view, and bindClicks also gives those rows no toggle
    // listener.
    if(item.getType() == 1) {
      holder.tagView.setVisibility(View.VISIBLE);
    } else {
      holder.tagView.setVisibility(View.GONE);
    }
    
    holder.nameView.setText(item.getTagName());
  }
  
  /**
   * Relies on item being the element at position, which holds when both come from the same bind.
   * With [A, B, C], moveUp(2, C) removes index 2 giving [A, B], then inserts C at 1 giving [A, C,
   * B]. Position 0 returns without marking a change.
   */
  final void moveUp(int position, RoutePagerDetail item) {
    if(position == 0) {
      return;
    } else {
      activity.isChange = true;
    }
    routes.remove(position);
    routes.add(position - 1, item);
    notifyDataSetChanged();
  }

  /**
   * 0 becomes 1 and any non-zero val becomes 0. A type 6 route that ends with val 1 is removed
   * from the list by equality, so its row disappears on the refresh. isChange is set for every
   * non-null item.
   */
  void toggleVal(RoutePagerDetail item) {
    if(item != null) {
      activity.isChange = true;
      if(item.getVal() == 0) {
        item.setVal(1);
      } else {
        item.setVal(0);
      }
      if(item.getType() == 6 && item.getVal() == 1) {
        routes.remove(item);
      }
      notifyDataSetChanged();
    }
  }
  
  private void showToast(String msg) {
    ToastUtil.showToast(activity, msg);
  }
  /**
   * Strings a name may not contain. They are matched as substrings after the spaces are removed
   * from the name.
   */
  private String[] reservedNames = {"e路通","车来了","熊猫","智能","彩虹","8684","爱帮","兜兜","行讯通","酷米客","KMK","KM客","K米客","酷米K","酷MK","酷M客","CLL","CL了","C来了","车来L","车LL","车L了","JTZS","JT在手","车等我","e路通","酷米客","車來了","愛幫","行訊通","車等我"};
  /**
   * Checks run in order, and the first failure shows its toast and returns false: blank,
   * StringUtils.byteLength over 6, rejected by CollectionUtils.isValidName, or containing a
   * reserved string. Spaces are removed only for the reserved-string check, because reassigning
   * the parameter does not reach the caller, which stores the name as it was typed, inner spaces
   * included.
   */
  final boolean validateName(String Name) {
    if(StringUtils.isBlank(Name)) {
      showToast("模块显示名称不能为空");
    } else if (StringUtils.byteLength(Name) > 6) {
      showToast("模块显示名称不能长度不能超过3个汉字");
    } else {
      if(CollectionUtils.isValidName(Name)) {
        Name = Name.replace(" ", "");
        for(int i=0;i<this.reservedNames.length;i++){
          String reName = this.reservedNames[i];
          if(Name.contains(reName)){
            showToast("模块显示名称不能包含保留字");
            return false;
          }
        }
      } else {
        showToast("模块显示名称只能为英文、数字和汉字");
        return false;
      }
      return true;
    }
    // Reached only after the blank or length branch.
    return false;
  }
  
  /**
   * Fills the field with the current tag name and puts the cursor at its end. The ok listener is
   * replaced on every call, so the reused dialog confirms against this item and not an earlier
   * one.
   */
  final void showEditDialog(int position, RoutePagerDetail item) {
    if(dialog == null) {
      initDialog();
    }
    editText.setText(item.getTagName());
    editText.setSelection(item.getTagName().length());
    okButton.setOnClickListener(new RouteConfirmEditListener(this, item));
    dialog.show();
  }
  
  /**
   * Mirror of moveUp: with [A, B, C], moveDown(0, A) gives [B, C] and then [B, A, C]. The last
   * position returns without marking a change.
   */
  final void moveDown(int position, RoutePagerDetail item) {
    if (position == getCount() - 1) {
      return;
    } else {
      activity.isChange = true;
    }
    routes.remove(position);
    routes.add(position + 1, item);
    notifyDataSetChanged();
  }

  public RoutePagerDetail getRouteAt(int position) {
    return routes.get(position);
  }

  public int getCount() {
    return this.routes.size();
  }

  public Object getItem(int position) {
    return getRouteAt(position);
  }

  public long getItemId(int position) {
    return 0;
  }

  /**
   * Every bind reapplies text sizes, state styling and click listeners, because a recycled row
   * still carries the settings of the route it showed before.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    RouteHolder holder = null;

    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(R.layout.main_route_show_way_list_item, null);
      holder = new RouteHolder(this);
      holder.toggleRow = (RelativeLayout) convertView.findViewById(R.id.toggleRow);
      holder.background = (ImageView) convertView.findViewById(R.id.background);
      holder.firstIcon = (ImageView) convertView.findViewById(R.id.firstIcon);
      holder.moveIcon = (ImageView) convertView.findViewById(R.id.moveIcon);
      holder.nameView = (TextView) convertView.findViewById(R.id.routeName);
      holder.tagView = (TextView) convertView.findViewById(R.id.tag);
      holder.lastIcon = (TextView) convertView.findViewById(R.id.lastIcon);
      holder.upRow = (RelativeLayout) convertView.findViewById(R.id.upRow);
      holder.downRow = (RelativeLayout) convertView.findViewById(R.id.downRow);
      holder.editRow = (RelativeLayout) convertView.findViewById(R.id.editRow);
      convertView.setTag(holder);
    } else {
      holder = (RouteHolder) convertView.getTag();
    }

    applyIcons(holder);
    RoutePagerDetail route = getRouteAt(position);

    bindItem(position, holder, route);

    bindClicks(position, holder, route);
    return convertView;
  }

  /**
   * Reads the text-size setting again on each bind; 1 selects one set of dimensions for the name,
   * tag and lastIcon text, and any other value selects the other set.
   */
  private void applyIcons(RouteHolder holder) {
    if (holder != null) {
      int txtType = DataCacheUtil.getTxtShowType(activity);
      if (txtType == 1) {
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.name_view_02f7);
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.tagView, R.dimen.tag_view_02f5);
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.lastIcon, R.dimen.last_icon_02f3);
      } else {
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.name_view_02f6);
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.tagView, R.dimen.tag_view_02f4);
        StringUtils.setTextSizeFromDimen(activity.getResources(), holder.lastIcon, R.dimen.last_icon_02f2);
      }
    }
  }

  /**
   * Every listener is rebuilt or cleared on each bind, so after a move and refresh the captured
   * positions match the new order. Setting null on edge rows and on type 1 toggles removes any
   * listener left from the row's earlier use.
   */
  private void bindClicks(int position, RouteHolder holder, RoutePagerDetail route) {
    if(route.getType() == 1) {
      holder.toggleRow.setOnClickListener(null);
    } else {
      holder.toggleRow.setOnClickListener(new RouteToggleListener(this, route));
    }
    
    if(position == 0) {
      holder.upRow.setOnClickListener(null);
    } else {
      holder.upRow.setOnClickListener(new RouteMoveUpListener(this, position, route));
    }
    
    if(position == getCount() - 1) {
      holder.downRow.setOnClickListener(null);
    } else {
      holder.downRow.setOnClickListener(new RouteMoveDownListener(this, position, route));
    }

    holder.editRow.setOnClickListener(new RouteEditListener(this, position, route));
  }
}
