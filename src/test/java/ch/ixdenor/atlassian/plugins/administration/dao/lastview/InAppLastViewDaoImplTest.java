package ch.ixdenor.atlassian.plugins.administration.dao.lastview;

import ch.ixdenor.atlassian.plugins.administration.entity.ao.InAppLastView;

import java.util.Date;

import org.junit.jupiter.api.Test;

import static ch.ixdenor.atlassian.plugins.administration.StandInHosts.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class InAppLastViewDaoImplTest {

    @Test
    void saveCreatesThenUpdatesTheUsersRow() {
        InAppLastViewDao dao = host("conf").getContainer().getBean(InAppLastViewDao.class);
        // No other shown test saves under the key dao-test, so the row should not exist yet.
        assertNull(dao.getInAppLastView("dao-test", "ada"));

        InAppLastView created = dao.saveInAppLastView("dao-test", "ada", new Date(1000));
        InAppLastView updated = dao.saveInAppLastView("dao-test", "ada", new Date(2000));
        assertEquals(created.getID(), updated.getID());
        assertEquals(2000, dao.getInAppLastView("dao-test", "ada").getLastViewTime().getTime());
    }
}
