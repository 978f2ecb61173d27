/*
 * Maps consultation records to the VET_INFO_ENTITY table: a text id as primary key plus five
 * nullable text columns. The base DAO calls in here. bindValues fills insert and update
 * statements, readEntity turns a cursor row into an entity, and getKey and updateKeyAfterInsert
 * supply the key. The column order is shared by the Properties ordinals, the CREATE statement, the
 * bind indices and the cursor offsets, so adding or moving a column means changing all four
 * together.
 */
package com.sec.health.health.dataBase.beans;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sea_monster.dao.AbstractDao;
import com.sea_monster.dao.Property;
import com.sea_monster.dao.internal.DaoConfig;

/**
 * DAO for table VET_INFO_ENTITY.
*/
public class VetInfoEntityDao extends AbstractDao<VetInfoEntity, String> {

    public static final String TABLENAME = "VET_INFO_ENTITY";

    /**
     * Properties of entity VetInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; each ordinal equals the cursor offset from the
         * row's start and the bind index minus one.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID", "VET_INFO_ENTITY");
        public final static Property State = new Property(1, String.class, "state", false, "STATE", "VET_INFO_ENTITY");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE", "VET_INFO_ENTITY");
        public final static Property Ctime = new Property(3, String.class, "ctime", false, "CTIME", "VET_INFO_ENTITY");
        public final static Property SickName = new Property(4, String.class, "sickName", false, "SICK_NAME", "VET_INFO_ENTITY");
        public final static Property SickHeadImgUrl = new Property(5, String.class, "sickHeadImgUrl", false, "SICK_HEAD_IMG_URL", "VET_INFO_ENTITY");
    };


    public VetInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS the statement does nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'VET_INFO_ENTITY' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'STATE' TEXT," + // 1: state
                "'TITLE' TEXT," + // 2: title
                "'CTIME' TEXT," + // 3: ctime
                "'SICK_NAME' TEXT," + // 4: sickName
                "'SICK_HEAD_IMG_URL' TEXT);"); // 5: sickHeadImgUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VET_INFO_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VetInfoEntity entity) {
        // A statement may be reused, so the previous entity's bindings must go; otherwise a null
        // field would keep an old value.
        stmt.clearBindings();
        // Array order matches the column order; array index plus one is the SQL parameter index.
        String[] values = {entity.getId(), entity.getState(), entity.getTitle(), entity.getCtime(),
                entity.getSickName(), entity.getSickHeadImgUrl()};
        for (int i = 0; i < values.length; i++) {
            // Null fields stay unbound and are stored as SQL NULL, e.g. an entity with no title
            // leaves parameter 3 unbound.
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; the key is that column.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VetInfoEntity readEntity(Cursor cursor, int offset) {
        VetInfoEntity entity = new VetInfoEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VetInfoEntity entity, int offset) {
        // ID is NOT NULL in the schema, so it is read without a null check.
        entity.setId(cursor.getString(offset + 0));
        // The remaining columns map SQL NULL to Java null rather than reading a value.
        entity.setState(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCtime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSickHeadImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(VetInfoEntity entity, long rowId) {
        // The key is the entity's own string id; the SQLite rowId is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(VetInfoEntity entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
