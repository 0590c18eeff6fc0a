/*
 * Declares an empty class with no fields or methods.
 */
package com.melnono.melnono_edu.test;

public class ArticleDetailsTest {
}
