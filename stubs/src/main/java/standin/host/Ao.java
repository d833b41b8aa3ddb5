// Stand-in host: Active Objects, handing on to net.java.ao's EntityManager over an in-memory HSQLDB.
package standin.host;

import com.atlassian.activeobjects.external.ActiveObjects;

import java.sql.SQLException;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.schema.UnderscoreFieldNameConverter;
import net.java.ao.schema.UnderscoreTableNameConverter;

public class Ao implements ActiveObjects {

    private final EntityManager entityManager;

    Ao(String database) {
        // An in-memory HSQLDB database named after the platform: tables and rows last only as long
        // as the process, unlike the host's own database.
        entityManager = new EntityManager("jdbc:hsqldb:mem:" + database, "sa", "");
        entityManager.setTableNameConverter(new UnderscoreTableNameConverter(true));
        entityManager.setFieldNameConverter(new UnderscoreFieldNameConverter(true));
    }

    void migrate(Class<? extends RawEntity<?>>[] entities) throws SQLException {
        entityManager.migrate(entities);
    }

    @Override
    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        try {
            return entityManager.create(type, params);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        try {
            return entityManager.find(type, query);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
