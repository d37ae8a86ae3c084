/*
 * Holds either a verification result or an event type. Each constructor sets only one of them, so
 * the other stays at its default of false or 0.
 */
package cn.torvivan.album.function.email.event;

public class EmailEvent {

    private boolean isVerficationSuccess;

    private int eventType;

    public boolean isVerficationSuccess() {
        return isVerficationSuccess;
    }

    public void setVerficationSuccess(boolean verficationSuccess) {
        isVerficationSuccess = verficationSuccess;
    }

    public EmailEvent(boolean verficationSuccess) {
        isVerficationSuccess = verficationSuccess;
    }

    public EmailEvent(int eventType) {
        this.eventType = eventType;
    }
}
