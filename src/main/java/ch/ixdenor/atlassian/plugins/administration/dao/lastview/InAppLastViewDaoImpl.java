/*
 * Active Objects store of the last view time for each pair of key and user key. saveInAppLastView
 * works as an upsert: it looks up the existing row through getInAppLastView. If a row is found, it
 * updates and saves it; otherwise it creates a new row from KEY, USER_KEY and LAST_VIEW_TIME.
 */
package ch.ixdenor.atlassian.plugins.administration.dao.lastview;

import ch.ixdenor.atlassian.plugins.administration.entity.ao.InAppLastView;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Date;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.springframework.stereotype.Component;

@Component
public class InAppLastViewDaoImpl implements InAppLastViewDao {

    private final ActiveObjects ao;

    public InAppLastViewDaoImpl(@ComponentImport ActiveObjects ao) {
        this.ao = ao;
    }

    @Override
    public InAppLastView saveInAppLastView(String key, String userKey, Date lastViewTime) {
        InAppLastView inAppLastView = getInAppLastView(key, userKey);
        if (inAppLastView == null) {
            inAppLastView = ao.create(InAppLastView.class, new DBParam("KEY", key), new DBParam("USER_KEY", userKey),
                new DBParam("LAST_VIEW_TIME", lastViewTime));
        } else {
            inAppLastView.setLastViewTime(lastViewTime);
            // The setter only changes the entity in memory; save writes the new time to the
            // database.
            inAppLastView.save();
        }
        return inAppLastView;
    }

    @Override
    public InAppLastView getInAppLastView(String key, String userKey) {
        // If several rows share the same pair, ordering by LAST_VIEW_TIME descending with limit 1
        // returns only the latest one.
        Query query = Query.select().limit(1).where("KEY = ? AND USER_KEY = ?", key, userKey).order("LAST_VIEW_TIME " +
            "DESC");
        InAppLastView[] first = ao.find(InAppLastView.class, query);
        // An empty result gives null, which saveInAppLastView takes to mean that no row exists yet
        // and a new one must be created.
        return first.length == 1 ? first[0] : null;
    }

}
