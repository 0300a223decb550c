// Stand-in for lite-orm (not served by Maven Central): only the members this app calls.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The object carries its own key. */
    BY_MYSELF,
    /** SQLite numbers the rows. */
    AUTO_INCREMENT
}
