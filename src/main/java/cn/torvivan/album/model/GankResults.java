/*
 * Response type with no fields beyond those inherited from BaseModel.
 */
package cn.torvivan.album.model;

public class GankResults extends BaseModel {
}
