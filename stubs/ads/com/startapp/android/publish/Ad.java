// Stand-in for the StartApp ad SDK's ad type: the stand-in never receives one.
package com.startapp.android.publish;

public interface Ad {
}
