/*
 * Serializable Lombok data holder that carries only the last view time of an InAppLastView for
 * JSON. The field starts at the Unix epoch before any constructor body runs. It keeps that value
 * with the no-argument constructor or when built from a null entity, and is otherwise overwritten
 * with the entity's time.
 */
package ch.ixdenor.atlassian.plugins.administration.dao.lastview;

import ch.ixdenor.atlassian.plugins.administration.entity.ao.InAppLastView;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.time.Instant;
import java.util.Date;

import lombok.Data;

@Data
public class InAppLastViewDto implements Serializable {

    public InAppLastViewDto() {

    }

    public InAppLastViewDto(InAppLastView inAppLastView) {
        if (inAppLastView != null) {
            this.lastViewTime = inAppLastView.getLastViewTime();
        }
    }

    @JsonProperty
    private Date lastViewTime = Date.from(Instant.ofEpochSecond(0));

    private static final long serialVersionUID = 9104801173643126L;
}
