/*
 * Backs an ExpandableListView of cash memos grouped by area; each group is a ListHeader, and its
 * children are the CashMemoModel list stored under that header's name. The constructor keeps two
 * copies of the headers and child map: a working pair that the list shows, and an original pair
 * that filterData rebuilds the working pair from. Repeated searches therefore always start from
 * the full data. Every lookup by position goes through the header's name into the working map, so
 * each header needs a list under its exact name.
 */
package com.prirerio.bpcldistributorapp.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.model.CashMemoModel;
import com.prirerio.bpcldistributorapp.model.ListHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<ListHeader> _listDataHeader; // header titles
	// child data keyed by header title
	private Map<String, List<CashMemoModel>> _listDataChild,Original_listDataChild;
	/**
	 * Holds the headers in sorted order, because the constructor sorts the caller's list before
	 * copying it.
	 */
	List<ListHeader> original_listDataHeader;

	public ExpandableListAdapter(Context context, List<ListHeader> listDataHeader,
			                     Map<String, ArrayList<CashMemoModel>> listChildData) {
		// Sorts the caller's own list in place, so ListHeader must be Comparable and the caller
		// sees the new order too.
		Collections.sort(listDataHeader);
		this._context = context;
		_listDataHeader = new ArrayList<ListHeader>();
		_listDataHeader.addAll(listDataHeader);
		_listDataChild = new HashMap<String, List<CashMemoModel>>();
		// putAll copies map entries, not the lists inside them, so both maps share their child
		// lists with the caller's map.
		_listDataChild.putAll(listChildData);

		//Filter
		Original_listDataChild = new HashMap<String, List<CashMemoModel>>();
		Original_listDataChild.putAll(listChildData);
		original_listDataHeader = new ArrayList<ListHeader>();
		original_listDataHeader.addAll(listDataHeader);

	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// If a header's name has no entry in the map, get returns null and this call throws
		// NullPointerException.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).getHeader_name())
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View rowView = null;
		final CashMemoModel myChild = (CashMemoModel) getChild(groupPosition, childPosition);
		final String childTextname = myChild.getConsumerName()+" ("+myChild.getConsumerNo()+")" ;
		final String childAddress = myChild.getConsumerAddress();

		final String productName=myChild.getProductCode();
		if (rowView == null) {
			rowView= ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item, null);
		}
		ImageView img_indicator = (ImageView) rowView.findViewById(R.id.indicator);
		ImageView img_advance = (ImageView) rowView.findViewById(R.id.img_advance);
		ImageView img_connection_type = (ImageView) rowView.findViewById(R.id.img_connection_type);
		ImageView img_priority = (ImageView) rowView.findViewById(R.id.img_priority);

		// Exact string comparison: a consumer type of "1" picks the domestic colour, and any other
		// value picks the commercial one.
		if (myChild.getConsumerType().equals("1")){
			img_indicator.setImageResource(R.color.colorDomestic);
			// The striping further down always runs last and overwrites this background.
			rowView.setBackgroundColor(_context.getResources().getColor(R.color.colorDomestic));
		}else{
			img_indicator.setImageResource(R.color.colorCommercial);
		}

		// Only a product code of exactly "5370" shows the ic_start icon.
		if (myChild.getProductCode().equals("5370")){
			img_priority.setImageResource(R.drawable.ic_start);
		}

		if (myChild.getConnectionType().equals("DBC")){
			img_connection_type.setImageResource(R.drawable.circle_2);
		}
		// Compares text, not amounts: "0.00" gives the gray circle, while "0" or "0.0" would give
		// the yellow one.
		if (myChild.getAdvancePaidAmount().equals("0.00")){
			img_advance.setImageResource(R.drawable.ic_gray_circle);
		}else{
			img_advance.setImageResource(R.drawable.ic_yellow_circle);
		}
		TextView txtListChild_client = (TextView) rowView.findViewById(R.id.lblListItem_consumer);
		txtListChild_client.setText(childTextname);
		TextView txtListChild_address = (TextView) rowView.findViewById(R.id.lblListItemPrice);
		txtListChild_address.setText(childAddress);

		// Striping follows the child's index within its own group, so row 0 of every group gets
		// bg_row_even.
		if (childPosition%2 == 0) {
			rowView.setBackgroundColor(_context.getResources().getColor(R.color.bg_row_even));
		}
		else {
			rowView.setBackgroundColor(_context.getResources().getColor(R.color.bg_row_odd));
		}

		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).getHeader_name())
				.size();

	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ListHeader headerObj = (ListHeader) getGroup(groupPosition);
		// The count shown comes from the header object, not from the child list; filterData builds
		// new headers whose count is the number of matches.
		int headerCount=headerObj.getNo_of_child();

		View rowView = null;
		String headerTitle="Area"+"  "+headerObj.getHeader_name();

		if (rowView == null) {
			rowView=((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_group, null);
		}


		TextView lblListHeader = (TextView) rowView.findViewById(R.id.lblListHeader);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText("Area Code: "+headerObj.getHeader_name());

		TextView lblListHeaderArea = (TextView) rowView.findViewById(R.id.lblListHeader_areaname);
		lblListHeaderArea.setTypeface(null, Typeface.BOLD);
		lblListHeaderArea.setText(headerObj.getHeader_area());

		TextView lblnochild = (TextView) rowView.findViewById(R.id.lblListHeaderCount);
		lblnochild.setText(String.valueOf(headerCount));

		return rowView;
	}


	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	/**
	 * Rebuilds the working headers and map from the originals and returns every matching memo as
	 * one flat list. The query is lowercased and matched as a substring of the lowercased consumer
	 * name, consumer number or booking mobile number. The else-if chain adds a memo only once even
	 * when several fields match, and headers with no matches are dropped. For example, "ab"
	 * matching two memos in area A and none in B leaves one header A with count 2 and returns
	 * those two memos.
	 */
	public List<CashMemoModel> filterData(String query) {

		List<CashMemoModel> newcashMemoModelArrayList =new ArrayList<CashMemoModel>();
		// every header's matches, returned to the caller
		List<CashMemoModel> allMatches = new ArrayList<CashMemoModel>();
		// A null query throws here, before the working data is cleared.
		query = query.toLowerCase();
		Log.v("MyListAdapter", String.valueOf(_listDataHeader.size()));
		// The working copies are emptied before refilling; the originals are only read, so they
		// stay intact for the next search.
		_listDataHeader.clear();
		_listDataChild.clear();

		// An empty query restores the original headers and children and returns every memo from
		// all groups.
		if(query.isEmpty()){
			_listDataChild.putAll(Original_listDataChild);
			_listDataHeader.addAll(original_listDataHeader);
			for (List<CashMemoModel> memos : Original_listDataChild.values()) {
				allMatches.addAll(memos);
			}
		}
		else
		{
			for (ListHeader header:original_listDataHeader)
			{

				// A header with no list under its name in the original map makes the loop below
				// throw NullPointerException.
				List<CashMemoModel> cashMemoModelArrayList = Original_listDataChild.get(header.getHeader_name());
				// Replaced for every header; allMatches gathers every header's matches.
				newcashMemoModelArrayList = new ArrayList<CashMemoModel>();
				for (CashMemoModel currentCashmemo : cashMemoModelArrayList)
				{


					if(currentCashmemo.getConsumerName().toLowerCase().contains(query))
					{
						newcashMemoModelArrayList.add(currentCashmemo);
					} else if(currentCashmemo.getConsumerNo().toLowerCase().contains(query))
					{
						newcashMemoModelArrayList.add(currentCashmemo);
					}
				else if(currentCashmemo.getBookingMobileNo().toLowerCase().contains(query))
				{
					newcashMemoModelArrayList.add(currentCashmemo);
				}
				}
				Log.d("New Case Memo List", String.valueOf(newcashMemoModelArrayList.size()));
				allMatches.addAll(newcashMemoModelArrayList);

				if(newcashMemoModelArrayList.size() > 0)
				{
					ListHeader newHeader = new ListHeader(header.getHeader_name(), header.getHeader_area(), newcashMemoModelArrayList.size());
					_listDataHeader.add(newHeader);
					_listDataChild.put(newHeader.getHeader_name(), newcashMemoModelArrayList);
				}
			}

		}
		Log.v("MyListAdapter", String.valueOf(_listDataHeader.size()));
		// Tells the ExpandableListView to redraw from the rebuilt working data.
		notifyDataSetChanged();
		return allMatches;

	}
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

}
