/*
 * Active Objects entity, preloaded and stored in its own table, that records per key and user key
 * the time a user last viewed something; the three data columns are indexed and non-null, and the
 * string constants name the table and columns for use in queries.
 */
package ch.ixdenor.atlassian.plugins.administration.entity.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Indexed;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

@Preload
@Table(InAppLastView.TABLE_NAME)
public interface InAppLastView extends Entity {
    String TABLE_NAME = "IN_APP_LAST_VIEW";
    String ID = "ID";
    String COL_KEY = "KEY";
    String COL_USER_KEY = "USER_KEY";
    String COL_LAST_VIEW_TIME = "LAST_VIEW_TIME";

    @Indexed
    @NotNull
    String getKey();

    void setKey(String key);

    @Indexed
    @NotNull
    String getUserKey();

    void setUserKey(String userKey);

    @NotNull
    @Indexed
    Date getLastViewTime();

    void setLastViewTime(Date lastViewTime);
}
