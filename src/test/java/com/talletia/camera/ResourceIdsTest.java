/*
 * Walks every nested class of the generated R by reflection. For each static int constant, it
 * looks the resource up by name and type through the running Resources and checks that the two ids
 * match.
 */
package com.talletia.camera;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource that res/ defines keeps the id of its R.java constant. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyDefinedResourceHasItsRJavaId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // Skips styleable, whose int fields are attribute indexes rather than resource ids.
            if (type.getSimpleName().equals("styleable")) continue;
            for (Field f : type.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                int id = f.getInt(null);
                int byName = res.getIdentifier(f.getName(), type.getSimpleName(), "com.talletia.camera");
                // Retries with underscores turned into dots, because a resource name such as
                // Theme.Base appears in R as Theme_Base.
                if (byName == 0) byName = res.getIdentifier(f.getName().replace('_', '.'), type.getSimpleName(), "com.talletia.camera");
                if (byName == 0) continue; // res/ defines no such resource
                // Compares the ids as hex strings so that a mismatch reads clearly in the failure
                // message.
                assertEquals("R." + type.getSimpleName() + "." + f.getName(), Integer.toHexString(id), Integer.toHexString(byName));
            }
        }
    }
}
