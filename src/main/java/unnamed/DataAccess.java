/*
 * Row operations on one table, with release to close the underlying database connection.
 */
package unnamed;

import android.database.Cursor;

public interface DataAccess {
	long insert();

	long update(String whereClause, String[] whereArgs);

	int delete(String whereClause, String[] whereArgs);

	void release();

	Cursor query(String selection, String[] selectionArgs);
}
