package com.fenvadex.saomapay.domain.db;

import android.content.Context;

import com.fenvadex.saomapay.common.util.SystemTool;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class BaseDb implements DbUtils.DbUpgradeListener{

	private DbUtils dbUtils;
	
	private int version;
	
	public BaseDb(Context context) { 
		version = SystemTool.getAppVersionCode(context);
		dbUtils = DbUtils.create(context, "wft.db", version, this);
	}
	
	/**
	 * 执行原生sql
	 * @param sql
	 */
	public void execNonSql(String sql) {
		try {
			dbUtils.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存或者更新实体类， id为主键时，保存或更新。没有id，则保存
	 * @param entity
	 */
	public void saveOrUpdate(Object entity) {
		try {
			dbUtils.saveOrUpdate(entity);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 保存或者更新实体类， id为主键时，保存或更新。没有id，则保存
	 */
	public void saveOrUpdateAll(List<?> entity) {
		try {
			dbUtils.saveOrUpdateAll(entity);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 保存实体类，如果已存在（根据id判断），将会覆盖
	 * @param entity
	 */
	public void replace(Object entity) {
		try {
			dbUtils.replace(entity);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 保存实体类，如果已存在（根据id判断），将会覆盖
	 * @param entity
	 */
	public void replaceAll(List<?> entity) {
		try {
			dbUtils.replaceAll(entity);
		} catch (Exception e) {
		}
	}

	/**
	 * 保存实体类
	 * @param entity
	 */
	public void save(Object entity) {
		try {
			dbUtils.save(entity);
		} catch (Exception e) {
		}
	}

	/**
	 * 保存实体类
	 * @param entity
	 */
	public void saveAll(List<?> entity) {
		try {
			dbUtils.saveAll(entity);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 保存实体类，同时会绑定id
	 * @param entity
	 */
	public boolean saveBindingId(Object entity) {
		try {
			return dbUtils.saveBindingId(entity);
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 保存实体类，同时会绑定id
	 * @param entity
	 */
	public void saveBindingIdAll(List<?> entity) {
		try {
			dbUtils.saveBindingIdAll(entity);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 根据id删除实体类数据库里的记录
	 * @param entityType
	 * @param idValue
	 */
	public void deleteById(Class<?> entityType, Object idValue) {
		try {
			dbUtils.deleteById(entityType, idValue);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 删除实体类在数据库里的记录，注：必须有id关联
	 * @param entity
	 */
	public void delete(Object entity) {
		try {
			dbUtils.delete(entity);
		} catch (Exception e) {
		}
		
	}

	/**
	 * 根据查询条件删除数据
	 * @param entityType
	 * @param whereBuilder
	 */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) {
		try {
			dbUtils.delete(entityType, whereBuilder);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 删除实体类在数据库里的记录，注：必须有id关联
	 * @param entity
	 */
	public void deleteAll(List<?> entity) {
		try {
			dbUtils.deleteAll(entity);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 删除数据库里所有的相关该实体类的数据
	 * @param entityType
	 */
	public void deleteAll(Class<?> entityType) {
		delete(entityType, null);
	}

	/**
	 * 根据id更新该实体类在数据库里的记录，更新哪些字段由updateColumnName决定
	 * @param entity
	 * @param updateColumnName
	 */
	public void update(Object entity, String... updateColumnName) {
		try {
			dbUtils.update(entity, updateColumnName);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 根据查询条件和id共用来更新数据库里边有关该实体类的记录
	 * @param entity
	 * @param whereBuilder
	 * @param updateColumnName
	 */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnName) {
		try {
			dbUtils.update(entity, whereBuilder, updateColumnName);
		} catch (Exception e) {
		}
	}

	/**
	 * 根据id更新该实体类在数据库里的记录，更新哪些字段由updateColumnName决定
	 * @param entity
	 * @param updateColumnName
	 */
	public void updateAll(List<?> entity, String... updateColumnName) {
		try {
			dbUtils.updateAll(entity, updateColumnName);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 根据查询条件和id共用来更新数据库里边有关该实体类的记录
	 * @param entity
	 * @param whereBuilder
	 * @param updateColumnName
	 */
	public void updateAll(List<?> entity, WhereBuilder whereBuilder, String... updateColumnName) {
		try {
			dbUtils.updateAll(entity, whereBuilder, updateColumnName);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 根据id查找该实体类在数据库里的记录
	 * @param entityType
	 * @param idValue
	 * @return
	 */
	public <T> T findById(Class<T> entityType ,Object idValue) {
		try {
			return dbUtils.findById(entityType, idValue);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 根据查询条件查询该实体类在数据库里的记录
	 * @param selector
	 * @return
	 */
	public <T> T findFirst(Selector selector) {
		try {
			return dbUtils.findFirst(selector);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 查询该实体类在数据库里的第一条记录
	 * @param entityType
	 * @return
	 */
	public <T> T findFirst(Class<T> entityType) {
		return findFirst(Selector.from(entityType));
	}

	
	/**
	 * 根据查询条件查询该实体类在数据库里所有的记录
	 * @param selector
	 * @return
	 */
	public <T> List<T> findAll(Selector selector) {
		try {
			return dbUtils.findAll(selector);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 查询该实体类在数据库里所有的记录
	 * @param entityType
	 * @return
	 */
	public <T> List<T> findAll(Class<T> entityType) {
		return findAll(Selector.from(entityType));
	}
	
	/**
	 * 原生sql查询，返回第一条记录
	 * @param sql
	 * @return
	 */
	public DbModel findDbModelFirst(SqlInfo sql) {
		try {
			return dbUtils.findDbModelFirst(sql);
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * select * from table，返回第一条记录
	 * @param selector
	 * @return
	 */
	public DbModel findDbModelFirst(DbModelSelector selector) {
		try {
			return dbUtils.findDbModelFirst(selector);
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 原生sql查询，返回这条查询sql语句查询出来的所有记录
	 * @param sql
	 * @return
	 */
	public List<DbModel> findDbModelAll(SqlInfo sql) {
		try {
			return dbUtils.findDbModelAll(sql);
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * select * from table， 原生查询，返回所有的记录
	 * @param selector
	 * @return
	 */
	public List<DbModel> findDbModelAll(DbModelSelector selector) {
		try {
			return dbUtils.findDbModelAll(selector);
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 根据条件查询实体类在数据库里的个数
	 * @param selector
	 * @return
	 */
	public long count(Selector selector) {
		try {
			return dbUtils.count(selector);
		} catch (Exception e) {
		}
		return 0L;
	}

	/**
	 * 查询实体类在数据库里的个数
	 * @param entityType
	 * @return
	 */
	public long count(Class<?> entityType) {
		return count(Selector.from(entityType));
	}

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
		
	}
}
