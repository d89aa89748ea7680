/*
 * Fetches the image URLs of one PtypeEntity in the background, then opens Activity_editGoods with
 * the goods and those URLs. doInBackground asks CompanyService for a JSON array, reads each
 * element's "URl" field and passes it through the activity's clipURL. The entity is kept in a
 * field so onPostExecute can put it in the intent. The result list is hidden once the editor is
 * started with request code 1.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.service.CompanyService;
import com.pribelix.qdhd.ui.taskinput.Activity_editGoods;

import java.util.ArrayList;

class GoodsImageLoadTask extends AsyncTask<Object, Object, Object> {

	final Activity_SearchGoods activity;

	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
	 */
	PtypeEntity goods;

	GoodsImageLoadTask(Activity_SearchGoods actSelectGoods2) {
		activity = actSelectGoods2;

	}

	@Override
	protected Object doInBackground(Object... params) {
		ArrayList<Object> img_array = new ArrayList<Object>();
		goods = (PtypeEntity) params[0];
		CompanyService service = new CompanyService(activity.myApplication);
		String result = service.getGoodsImageURL(goods.getPtypeid(),
				activity.myApplication);
		// A null service result leaves the list empty, and the editor still opens, with no images.
		if (result != null) {
			JSONArray arr = JSONObject.parseArray(result);
			for (Object object : arr) {
				JSONObject item = JSONObject.parseObject(object.toString());
				String url = item.getString("URl");
				String standardUrl = activity.clipURL(url);
				img_array.add(standardUrl);
			}
		}
		return img_array;
	}

	protected void onPreExecute() {
		activity.showDialog(8620);
		super.onPreExecute();

	}

	protected void onCancelled() {
		super.onCancelled();
		activity.dismissMyDialog(8620);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		activity.dismissMyDialog(8620);
		Intent intent = new Intent(activity, Activity_editGoods.class);
		intent.putExtra("PtypeEntity", goods);
		// The cast holds because doInBackground returns an ArrayList on every path.
		intent.putExtra("img_array", (ArrayList<Object>) result);
		activity.startActivityForResult(intent, 1);
		activity.listView.setVisibility(View.INVISIBLE);

	}

}
