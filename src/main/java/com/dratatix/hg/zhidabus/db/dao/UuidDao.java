package com.dratatix.hg.zhidabus.db.dao;

import com.dratatix.hg.zhidabus.model.db.DBUuidModel;

import java.util.List;

/**
 * Stores uuid records and returns any single one, one or all matches by name or id, and can delete
 * them all.
 */
public interface UuidDao {

    void addUuid(DBUuidModel uuidModel);

    DBUuidModel getOne();

    DBUuidModel queryOneByName(String name);

    DBUuidModel queryOneById(String id);

    List<DBUuidModel> queryAllById(String id);

    List<DBUuidModel> queryAllByName(String name);

    void deleteAll();
}
