/*
 * Checks how CmsCloudApplication's read list relates to ReadedRecords. markContentRead returns
 * whether the id was already recorded, and the list is loaded from the stored records once; after
 * that it grows only through addItemReadStrs.
 */
package com.drabetro.cloud.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabetro.cloud.db.ReadedRecords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CmsCloudApplicationTest {

    @Test
    public void theReadListComesFromTheStoredRecordsOnce() {
        CmsCloudApplication app = (CmsCloudApplication) RuntimeEnvironment.getApplication();
        // The first mark returns false and a repeat returns true, so the return value tells
        // whether the id was already stored.
        assertFalse(ReadedRecords.markContentRead(app, "101"));
        assertTrue(ReadedRecords.markContentRead(app, "101"));
        ReadedRecords.markContentRead(app, "102");
        assertEquals(Arrays.asList("101", "102"), app.getAllReadStrings());
        // Loaded once: later records show only through addItemReadStrs.
        ReadedRecords.markContentRead(app, "103");
        app.addItemReadStrs("103");
        assertEquals(Arrays.asList("101", "102", "103"), app.getAllReadStrings());
        // With the list cleared, adding 104 is dropped and the next read rebuilds the list from
        // the three stored records, so the count is 3.
        app.setAllReadStrings(null);
        app.addItemReadStrs("104");
        assertEquals(3, app.getAllReadStrings().size());
        assertTrue(ReadedRecords.isContentRead(app, "103"));
    }
}
