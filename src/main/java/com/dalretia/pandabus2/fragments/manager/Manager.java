/*
 * Contract for screen controllers: show with arguments, resume, handle back.
 */
package com.dalretia.pandabus2.fragments.manager;

import android.os.Bundle;

public interface Manager {
    void showManager(Bundle bundle);

    void resumeManager();

    boolean onkeyBack();
}
