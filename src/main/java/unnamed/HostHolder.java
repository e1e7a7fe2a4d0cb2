package unnamed;

/** What the delegate holds once created: the activity, the host, and its surface or root view. */
public final class HostHolder {
    public Object activity;
    public Object hostRef;
    public Object backButtonHandler;
    public Object surface;
    public Object rootViewHolder;
}
