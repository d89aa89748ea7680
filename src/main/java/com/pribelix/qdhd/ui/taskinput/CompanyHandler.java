/*
 * Turns numbered messages from the company-creation and contact-saving tasks into toasts, a local
 * database write and the next step of the flow. Code 1 reads the creation outcome left in
 * AppDataHolder. A successful company is stored, and the handler then either offers to save its
 * contacts or finishes. Failures are sent on to code 0, which toasts a text built from a string
 * resource and the holder's tag. Codes 2 and 3 toast texts built by SaveContactsTask, and -1 ends
 * the screen.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Handler;
import android.os.Message;

import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.BtypeDao;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;

class CompanyHandler extends Handler {
	final Activity_newCompany activity;

	CompanyHandler(Activity_newCompany activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// The text is the resource string, a newline, then the tag as text; when the tag is
			// null, nothing follows the newline.
			AppDataHolder.getInstance().setContent(
					activity.getResources().getString(2131165594)
							+ "\n"
							+ ((AppDataHolder.getInstance().getTag() == null) ? ""
									: AppDataHolder.getInstance().getTag()
											.toString()));
			String content = AppDataHolder.getInstance().getContentString(
					activity.myApplication);
			ToastUtil.showToasShort(activity, content);
			break;
		case 1: {
			AppDataHolder instance = AppDataHolder.getInstance();
			// Only message type 0 is treated as a created partner; any other type is passed to
			// code 0 for the toast.
			if (instance.getMessageType() == 0) {
				Object tag = instance.getTag();
				activity.btypeEntity = (BtypeEntity) tag;
				// A null tag or an empty btypeid leaves the screen as it is: no toast, no insert
				// and no result.
				if (tag != null
						&& activity.btypeEntity.getBtypeid() != null
						&& activity.btypeEntity.getBtypeid().length() != 0) {
					activity.saveRecordId(10);
					ToastUtil.showToasShort(activity, 2131165593);
					BtypeDao dao = new BtypeDao(activity.myApplication);
					if (dao.insertBtypeEntity(activity.btypeEntity)) {
						ToastUtil.showToasShort(activity,
								2131165595);
						// 询问是否要把联系人的姓名和电话加入手机通讯录
						String person1 = activity.btypeEntity.getPerson1();
						String phone1 = activity.btypeEntity.getPerson1Phone();
						String person2 = activity.btypeEntity.getPerson2();
						String phone2 = activity.btypeEntity.getPerson2Phone();
						String fullname = activity.btypeEntity.getBfullname();
						String company = activity.btypeEntity.getPhone();
						// Offers the contacts dialog when at least one name/number pair is
						// complete. For example, person1 "A" with phone "123" is enough even when
						// the company pair is empty. When no pair is complete, the flow finishes
						// at once.
						if ((fullname.length() > 0 && company.length() > 0)
								|| (person1.length() > 0 && phone1.length() > 0)
								|| (person2.length() > 0 && phone2.length() > 0)) {
							activity.showDialog();
						} else {
							activity.resultOK();
						}

					} else {
						// On a failed local insert, the message resource id is stored and code 0
						// shows it.
						AppDataHolder.getInstance().setContentId(
								2131165596);
						activity.handler.sendEmptyMessage(0);
					}

				}
			} else {

				activity.handler.sendEmptyMessage(0);
			}
		}
			break;
		case 2: {
			// The keys "sucess" and "error" must match the keys SaveContactsTask puts into the
			// bundle.
			String message1 = msg.getData().getString("sucess");
			ToastUtil.showToasShort(activity, message1);
		}
			break;
		case 3: {
			String message2 = msg.getData().getString("error");
			ToastUtil.showToasShort(activity, message2);
		}
			break;
		case -1:
			// SaveContactsTask posts this after its contact saves, so it is queued behind their
			// toast messages.
			activity.resultOK();
			break;
		}
	}
}
