package unnamed;

public final class ContinuationResumer extends JobListener {

    public final AwaitingContinuation continuation;

    public ContinuationResumer(AwaitingContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final boolean isCancellable() {
        return false;
    }

    // Resumes the continuation with the job's final state: a failure for a failed state, the value otherwise.
    @Override
    public final void resumeWithCause(Throwable cause) {
        // The outcome comes from the job's state, not from the cause argument. Only a FailedState
        // resumes with a failure.
        Object state = getJob().getState();
        if (state instanceof FailedState) {
            this.continuation.resume(Results.failure(((FailedState) state).cause));
        } else {
            this.continuation.resume(Results.fromState(state));
        }
    }
}
