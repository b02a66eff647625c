package us.cymezo.shangchao.Models;

/**
 * 实体类继承的基础Entity
 */
public class BaseEntity {
}
