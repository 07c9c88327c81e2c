/*
 * Runs ZCDataverse's three lookups in one test: an enriched lead found by website, the tech stack
 * of a domain, and the companies similar to a named one, checking one field of each result.
 */
package com.zc.component.smartbrowz.dataverse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zc.common.StandIn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ZCDataverseTest {

    @Test
    void runsTheThreeLookups() throws Exception {
        StandIn.project();
        ZCDataverse dataverse = ZCDataverse.getInstance();
        assertEquals("Delta Health", dataverse.getEnrichedLead(new HashMap<>(Map.of("website", "deltahealth.example"))).getName());
        assertEquals(List.of("Python", "Django"), dataverse.findTechStack("cobaltfab.example").getTechnologies());
        assertEquals(List.of("Borealis Metalworks", "Cobalt Fabrication"),
                dataverse.getSimilarCompanies(new HashMap<>(Map.of("name", "Acme Tools"))));
    }
}
