/*
 * Immutable holder of one boolean, given to the constructor and returned unchanged by
 * getBooleanTranslucent.
 */
package com.example.testandroid.androidapp.data;

public class EventTranslucent {
    private boolean booleanTranslucent;

    public EventTranslucent(boolean booleanTranslucent) {
        this.booleanTranslucent = booleanTranslucent;
    }

    public boolean getBooleanTranslucent() {
        return booleanTranslucent;
    }
}
