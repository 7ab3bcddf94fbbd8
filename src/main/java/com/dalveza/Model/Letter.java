/*
 * Data holder for a letter's name and picture.
 */
package com.dalveza.Model;

public class Letter {
   public String picture;
   public String name;
}
