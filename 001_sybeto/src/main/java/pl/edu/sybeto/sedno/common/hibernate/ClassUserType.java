package pl.edu.sybeto.sedno.common.hibernate;

import org.hibernate.type.ClassType;

/**
 * Maps a java.lang.Class property to one text column holding the class name (named by
 * {@code @Type(type = "pl.edu.sybeto.sedno.common.hibernate.ClassUserType")}).
 */
public class ClassUserType extends ClassType {

    private static final long serialVersionUID = 1L;
}
