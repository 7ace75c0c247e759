/*
 * Stores the signed-in user as a single row through the BaseDb helpers and patches its columns
 * with raw SQL. BaseDb swallows errors, so a failed write leaves the row unchanged without notice.
 */
package com.fenvadex.saomapay.domain.db;

import android.content.Context;
import android.text.TextUtils;

import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.http.response.UserStatus;
import com.fenvadex.saomapay.http.vo.Account;

public class UserDb extends BaseDb{

	public UserDb(Context context) {
		super(context);
	}
	
	public void save(User user) {
		// Clearing the table first keeps at most one User row, which find() and the unfiltered
		// UPDATEs below rely on.
		deleteAll(User.class);
		super.save(user);
	}
	
	public User find() {
		return findFirst(User.class);
	}
	
	public void saveOrUpdate(User user) {
		super.saveOrUpdate(user);
	}
	
	public void removeAll() {
		deleteAll(User.class);
	}

	public long count() {
		return super.count(User.class);
	}

	/**
	 * 成功认证（审核通过）
	 */
	public void updateChecked() {
		execNonSql("update USER set checked = '1'");
	}
	
	/**
	 * 绑定成功
	 */
	public void updateBind() {
		execNonSql("update USER set binded = '1'");
	}

	/**
	 * 更新余额
	 * @param balance
	 */
	public void updateBalance(double balance) {
		execNonSql("update USER set userBalance = " + balance);
	}
	
	/**
	 * 获取账号
	 * @return
	 */
	public Account getAccount() {
		// Never returns null: with no stored user, the Account is left empty.
		Account account;
		User user = find();
		if (user != null) {
			account = new Account();
			account.setUserName(user.getUserName());
			account.setPassword(user.getPassword());
		} else {
			account = new Account();
		}
		return account;
	}
	
	public void updateStatus(UserStatus status) {
		if (status != null) {
			// An empty or null cert status sets the column to SQL NULL; a null status argument
			// changes nothing.
			if (TextUtils.isEmpty(status.getCertStatus())) {
				execNonSql("update USER set checked = null");
			} else {
				// 转义单引号，防止拼接出错误的sql
				execNonSql("update USER set checked = '" + status.getCertStatus().replace("'", "''") + "'");
			}
		}
		
	}

}
