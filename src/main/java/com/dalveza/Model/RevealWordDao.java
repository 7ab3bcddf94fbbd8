/*
 * Maps RevealWord objects to rows of the REVEAL_WORD table for greenDAO. Properties gives each
 * field's column index and name, and createTable and dropTable manage the schema. bindValues
 * writes an entity into a statement, while readEntity and readKey turn a cursor row back into one.
 * The column order id, value, lastRevealedLetter, solved is shared by the DDL, the bind positions
 * and the cursor offsets, so all must change together. After an insert, the generated row id is
 * written back into the entity.
 */
package com.dalveza.Model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REVEAL_WORD".
*/
public class RevealWordDao extends AbstractDao<RevealWord, Long> {

    public static final String TABLENAME = "REVEAL_WORD";

    /**
     * Properties of entity RevealWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal used as the cursor offset in
         * readEntity, and the last is the SQL column name; only Id is marked as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property LastRevealedLetter = new Property(2, int.class, "lastRevealedLetter", false, "LAST_REVEALED_LETTER");
        public final static Property Solved = new Property(3, boolean.class, "solved", false, "SOLVED");
    }


    public RevealWordDao(DaoConfig config) {
        super(config);
    }
    
    public RevealWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite assign _id when none is bound; the two NOT NULL integer
        // columns match the primitive fields, while VALUE may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"REVEAL_WORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VALUE\" TEXT," + // 1: value
                "\"LAST_REVEALED_LETTER\" INTEGER NOT NULL ," + // 2: lastRevealedLetter
                "\"SOLVED\" INTEGER NOT NULL );"); // 3: solved
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REVEAL_WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RevealWord entity) {
        // Bindings are cleared first, so a null id or value leaves its parameter unbound, which
        // SQLite reads as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, one more than the Properties ordinal, so id goes
            // to 1 and solved to 4.
            stmt.bindLong(1, id);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
        stmt.bindLong(3, entity.getLastRevealedLetter());
        // SQLite has no boolean type, so solved is stored as 1 or 0.
        stmt.bindLong(4, entity.getSolved() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RevealWord entity) {
        // Same binding as the overload above but for the platform SQLiteStatement; the two
        // overloads must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
        stmt.bindLong(3, entity.getLastRevealedLetter());
        stmt.bindLong(4, entity.getSolved() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor row, so offset 0 reads _id
        // from the first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RevealWord readEntity(Cursor cursor, int offset) {
        RevealWord entity = new RevealWord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value
            cursor.getInt(offset + 2), // lastRevealedLetter
            cursor.getShort(offset + 3) != 0 // solved
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RevealWord entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastRevealedLetter(cursor.getInt(offset + 2));
        entity.setSolved(cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RevealWord entity, long rowId) {
        // Stores the SQLite row id as the entity's key, so a RevealWord inserted with a null id
        // has one afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RevealWord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RevealWord entity) {
        // Unlike getKey, this does not guard against a null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing REVEAL_WORD rows for these entities, not only insert them.
        return true;
    }
    
}
