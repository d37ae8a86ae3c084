/*
 * Declares an empty public model class with no fields or methods.
 */
package cn.torvivan.album.function.album.model;

public class PhotoModel {
}
