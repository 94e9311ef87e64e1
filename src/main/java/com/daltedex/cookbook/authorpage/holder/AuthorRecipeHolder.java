/*
 * Declares an empty class with no fields or methods.
 */
package com.daltedex.cookbook.authorpage.holder;

public class AuthorRecipeHolder {
}
