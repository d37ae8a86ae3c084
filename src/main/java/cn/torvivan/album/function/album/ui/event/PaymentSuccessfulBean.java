/*
 * Has no fields or methods, so an instance carries nothing beyond its own class.
 */
package cn.torvivan.album.function.album.ui.event;

public class PaymentSuccessfulBean {

}
