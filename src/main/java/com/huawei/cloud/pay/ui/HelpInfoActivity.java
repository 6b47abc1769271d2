/*
 * Shows help topics in an expandable list, one group per help entry with that entry's text as its
 * only child. onCreate fills groupTitles and childTitles from the cache. When online it then
 * requests fresh text with a HelpInfoHandler bound to this activity; offline it shows a toast and
 * hides the progress dialog itself.
 */
package com.huawei.cloud.pay.ui;

import android.os.Bundle;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.NameValuePair2;
import com.huawei.cloud.pay.query.HelpInfoCache;
import com.huawei.cloud.pay.request.PayRequestManager;
import com.huawei.cloud.pay.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpInfoActivity extends BaseActivity
{
  protected ExpandableListView expandableList;
  protected BaseExpandableListAdapter adapter = new HelpInfoAdapter(this);
  protected List<String> groupTitles;
  protected List<List<String>> childTitles;
  protected ArrayList<NameValuePair2> helpItems;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.help_info);
    // When online, the dialog is still up after onCreate returns; hiding it is left to the request
    // path.
    showProgress();

    this.groupTitles = new ArrayList();
    this.childTitles = new ArrayList();
    PayRequestManager.getInstance();
    // Show cached help entries first, then refresh from the server when online
    this.helpItems = HelpInfoCache.getInstance().loadHelpInfo(this);
    // Each cached NameValuePair2 becomes one group: the key is the title and the value is its single
    // child.
    for (int i = 0; i < this.helpItems.size(); i++) {
      addGroup(((NameValuePair2)this.helpItems.get(i)).getKey(), new String[] { ((NameValuePair2)this.helpItems.get(i)).getValue() });
    }

    if (CommonUtils.isNetworkConnected(this)) {
      PayRequestManager.getInstance().getHelpText(this, new HelpInfoHandler(this));
    } else {
      Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
      hideProgress();
    }
    this.expandableList = ((ExpandableListView)findViewById(R.id.help_list));
    this.expandableList.setGroupIndicator(null);
    this.expandableList.setAdapter(this.adapter);
  }

  /**
   * Appends the name and its children at the same index, so groupTitles and childTitles stay
   * aligned; an empty array gives a group with no children.
   */
  final void addGroup(String name, String[] items)
  {
    this.groupTitles.add(name);
    List childList = new ArrayList();
    for (int i = 0; i < items.length; i++) {
      childList.add(items[i]);
    }
    this.childTitles.add(childList);
  }
}
