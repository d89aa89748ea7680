/*
 * Checks local login against a database seeded in setUp, where one company account and one branch
 * are stored and selected and two users are inserted with hashed passwords. Each test then calls
 * login with a name and a plain password. The result carries the user together with the selected
 * account and branch, or an error string when the password differs or the deleted flag is set.
 */
package com.pribelix.qdhd.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.datainfo.entity.ZtDbInfoEntity;
import com.pribelix.qdhd.ui.login.LoginResult;
import com.pribelix.qdhd.util.NumberFormatUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 本地登录: 用户由 insertZt 保存(密码为 MD5 大写), login 核对密码与停用标志.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUserDaoTest {
	private MyApplication app;
	private LoginUserDao dao;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		ZtDbInfoEntity zt = new ZtDbInfoEntity();
		zt.setOrder(1);
		zt.setDbname("qdhd_demo");
		zt.setFullname("示范商贸公司");
		new ZtDao(app).insertZt(zt);
		// The account and branch are selected before any login, because the success test expects
		// login to report this account's db name, its full name and the branch name 总部.
		new ZtDao(app).updateSelectedZt(1);
		app.getDbFactory().getDbcommon().execSql(
				"INSERT INTO Branch (branchId, branchname) VALUES (?, ?)", "1", "总部");
		new BranchDao(app).updateSelectedBranch(1);

		dao = new LoginUserDao(app);
		assertTrue(dao.insertZt(user("1", "00001", "张三", "123")));
		assertTrue(dao.insertZt(user("2", "00002", "李四", "456")));
	}

	private LoginUserEntity user(String userid, String etypeid, String name, String password) {
		LoginUserEntity u = new LoginUserEntity();
		u.setUserid(userid);
		u.setEtypeid(etypeid);
		u.setEfullname(name);
		// Stores the uppercase MD5 hex of the plain password, the form login is expected to
		// compare against, while the tests pass the plain text to login.
		u.setPassword(NumberFormatUtil.getMD5(password).toUpperCase());
		u.setMobilelimit("1111");
		return u;
	}

	@Test
	public void rightPasswordLogsIn() {
		LoginResult result = dao.login("张三", "123", true);
		assertTrue(result.isSuccess());
		assertEquals("1", result.getUserid());
		assertEquals("00001", result.getUserInfo().getEtypeid());
		assertEquals("qdhd_demo", result.getCompanyDbName());
		assertEquals("示范商贸公司", result.getCompanyZt());
		assertEquals("总部", result.getBranchName());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginResult result = dao.login("张三", "999", true);
		assertFalse(result.isSuccess());
		assertEquals("用户名密码错误", result.getErrorString());
	}

	@Test
	public void stoppedUserIsRefused() {
		// Sets deleted on user 2 directly in SQL, so the password still matches and only the stop
		// flag can refuse this login.
		app.getDbFactory().getDbcommon().execSql("UPDATE loginuser SET deleted = 1 WHERE userid = ?", "2");
		LoginResult result = dao.login("李四", "456", true);
		assertFalse(result.isSuccess());
		assertEquals("当前用户已经被停用，限制登录，请联系管理员！", result.getErrorString());
	}
}
