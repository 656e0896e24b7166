package yy.offlinereader.reader;

import android.os.Bundle;

public final class ReaderFragmentFactory {
    public ReaderFragmentFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }

    /**
     * Creates a ReaderFragment with the given id as its ARG_PID argument.
     */
    public final ReaderFragment createFragment(int pid) {
        // The id is stored under "ARG_PID"; that key must match what ReaderFragment reads.
        ReaderFragment fragment = new ReaderFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_PID", pid);
        fragment.setArguments(args);
        return fragment;
    }
}
