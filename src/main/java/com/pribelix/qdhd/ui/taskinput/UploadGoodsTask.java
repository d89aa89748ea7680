/*
 * Uploads an edited goods record. It first copies the edit fields into activity.goods. Only when
 * checkUsers passes and the message type is not 1 does it upload each image not yet uploaded, then
 * build a delimited text payload and send it with creatNewGoods. doInBackground returns 0 when the
 * user check fails, an image upload fails or the message type turns to 1, and null otherwise.
 * onPostExecute posts handler message 1 in every case, and onProgressUpdate feeds percentages and
 * messages to the dialog that onPreExecute creates on the activity.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;
import com.pribelix.qdhd.service.CompanyService;

import java.util.Scanner;

class UploadGoodsTask extends AsyncTask<Object, Object, Object> {
	final Activity_editGoods activity;

	UploadGoodsTask(Activity_editGoods activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		publishProgress(0, "开始上传数据");
		CompanyService companyService = new CompanyService(activity.myApplication);
		String code = activity.codeEdit.getText().toString();
		String name = activity.nameEdit.getText().toString();
		String unit = activity.unitEdit.getText().toString();
		String standard = activity.standardEdit.getText().toString();
		String model = activity.modelEdit.getText().toString();
		String note = activity.noteEdit.getText().toString();
		String origin = activity.originEdit.getText().toString();
		String noteTemp = "";
		// Joins the note's lines with no separator, so line breaks are removed from the uploaded
		// note.
		Scanner sc = new Scanner(note);
		while (sc.hasNext()) {
			noteTemp += sc.nextLine();
		}
		// The prefix is five characters long, so substring(5) strips exactly that prefix.
		if (noteTemp.startsWith("手机上传-")) {
			noteTemp = noteTemp.substring(5);
		}
		activity.goods.setPusercode(code);
		activity.goods.setPfullname(name);
		activity.goods.setPunitname(unit);
		activity.goods.setStandard(standard);
		activity.goods.setType(model);
		if (companyService.checkUsers(
				activity.myApplication,
				activity.myApplication.getStaticUserInfo().getActionContextEntity().getUserId(),
				activity.myApplication.getStaticUserInfo().getActionContextEntity().getDbName(),
				activity.myApplication.getStaticUserInfo().getActionContextEntity().getClientIMEI())
				&& AppDataHolder.getInstance().getMessageType() != 1) {
			// index is 1-based by the time it is used, both as the ordinal passed to
			// fileUpload4Android and as the progress step.
			int index = 0;
			boolean hasImages = false;
			// 照片
			for (PtypeImageEntity entity : activity.goodsImages) {

				index += 1;
				// Images already marked uploaded are skipped for upload but still counted and
				// marked below.
				if (entity.getIsUpload() == 0) {
					if (!companyService.fileUpload4Android(activity.myApplication, entity, activity.guid,
							index, activity.editMode)) {
						return 0;
					}

					hasImages = true;
				}
				if (AppDataHolder.getInstance().getMessageType() == 1) {
					return 0;
				} else {
					entity.setIsUpload(1);
					String string = AppDataHolder.getInstance().getContentString(activity.myApplication);
					// The integer division comes first: with 3 images, 100/4 is 25, giving 25, 50
					// and 75; with 2 images the steps are 33 and 66.
					publishProgress(100 / (activity.goodsImages.size() + 1) * index,
							string);
				}
			}
			// The payload is three lines, each joined by activity.delimiter and ended by
			// activity.lineBreak: a fixed header, the goods row, and a filler row of 13 xx fields,
			// which matches the goods row's field count.
			StringBuilder contentBuilder = new StringBuilder();

			contentBuilder
					.append("100-0")
					.append(activity.delimiter)
					.append("1")
					.append(activity.lineBreak);

			// The ptype id is sent as 0 when editMode is 1, and the image guid is sent as 0 when
			// no image was uploaded in this run.
			contentBuilder
					.append(activity.myApplication.getStaticGlobalInfo().getCurrentCompanyDbName())
					.append(activity.delimiter)
					.append((activity.editMode == 1) ? (Object) 0 : activity.goods.getPtypeid())
					.append(activity.delimiter).append(activity.goods.getPusercode())
					.append(activity.delimiter).append(activity.goods.getPfullname())
					.append(activity.delimiter).append(activity.goods.getStandard())
					.append(activity.delimiter).append(activity.goods.getType())
					.append(activity.delimiter).append(origin).append(activity.delimiter)
					.append(noteTemp)
					.append(activity.delimiter)
					.append(activity.myApplication.getStaticGlobalInfo().getCurrentBranchId())
					.append(activity.delimiter).append(activity.goods.getPunitname())
					.append(activity.delimiter)
					.append(activity.myApplication.getStaticUserInfo().getUserid())
					.append(activity.delimiter).append(hasImages ? activity.guid : (Object) 0)
					.append(activity.delimiter).append(activity.goods.getParId()).append(activity.lineBreak);

			contentBuilder.append("xx").append(activity.delimiter).append("xx")
					.append(activity.delimiter).append("xx").append(activity.delimiter)
					.append("xx").append(activity.delimiter).append("xx")
					.append(activity.delimiter).append("xx").append(activity.delimiter)
					.append("xx").append(activity.delimiter).append("xx")
					.append(activity.delimiter).append("xx").append(activity.delimiter)
					.append("xx").append(activity.delimiter).append("xx")
					.append(activity.delimiter).append("xx").append(activity.delimiter)
					.append("xx").append(activity.lineBreak);

			SettingsStore store = new SettingsStore(activity.myApplication);
			Object settingsEntity = store.selectOperateSettingsEntity();
			String ownerID = "";
			
			boolean isProduct=true;
			if(settingsEntity != null){
				
				// Row 0 of the settings sets isProduct from whether column 0 equals 1, and column
				// 11 supplies ownerID; with no settings, the defaults true and empty are sent.
				isProduct=Integer.valueOf(((String[][])settingsEntity)[0][0])==1?true:false;
				ownerID = ((String[][])settingsEntity)[0][11];
			}
			// The length passed is the payload's byte count in the platform default charset, so
			// non-ASCII text counts for more than its character length.
			companyService.creatNewGoods(
					isProduct,
					activity.myApplication, new GuidZG().toString(), 0,
					contentBuilder.toString().getBytes().length,
					contentBuilder.toString(),ownerID
					);
		} else {
			return 0;
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		activity.progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.handler.sendEmptyMessage(1);

	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle("提示:");
		activity.progressDialog.setMessage("准备上传数据,请稍后...");
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.setProgress(0); // 设置进度条的初始进度为0
		activity.progressDialog.setMax(100);
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCancelable(false);
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.progressDialog.show();// 显示进度条对话框
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		activity.progressDialog.setProgress((Integer) values[0]);
		activity.progressDialog.setMessage(values[1].toString());
	}

}
