/*
 * Contract for storing and reading the last view time for each pair of key and user key;
 * @Transactional on the interface puts its methods in Spring transactions.
 */
package ch.ixdenor.atlassian.plugins.administration.dao.lastview;

import ch.ixdenor.atlassian.plugins.administration.entity.ao.InAppLastView;

import java.util.Date;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface InAppLastViewDao {

    InAppLastView saveInAppLastView(String key, String userKey, Date lastViewTime);

    InAppLastView getInAppLastView(String key, String userKey);

}
