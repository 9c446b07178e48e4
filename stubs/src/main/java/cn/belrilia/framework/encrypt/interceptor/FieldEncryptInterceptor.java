// Stand-in for the field-encryption part of the maker's library cn.belrilia.framework.encrypt: a
// MyBatis plugin that encrypts the @EncryptField String fields of the objects written by an
// INSERT/UPDATE (the parameter itself, the values of a parameter map such as MyBatis-Plus's "et",
// and the items of collections in it), gives the objects back their plain values after the write,
// and decrypts those fields on every object a query returns. Plain String query parameters are
// left alone, so callers query with SpringEncryptUtils.encrypt(value).
package cn.belrilia.framework.encrypt.interceptor;

import cn.belrilia.encrypt.spring.utils.SpringEncryptUtils;
import cn.belrilia.framework.encrypt.annotation.EncryptField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.executor.resultset.ResultSetHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;

/**
 * 字段加解密拦截器
 */
@Intercepts({
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}),
        @Signature(type = ResultSetHandler.class, method = "handleResultSets", args = {Statement.class})
})
public class FieldEncryptInterceptor implements Interceptor {

    /**
     * 各类（含父类）带 @EncryptField 的 String 字段
     */
    private static final Map<Class<?>, List<Field>> ENCRYPT_FIELDS = new ConcurrentHashMap<>();

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        if (invocation.getTarget() instanceof Executor) {
            return write(invocation);
        }
        Object result = invocation.proceed();
        if (result instanceof Collection<?> rows) {
            for (Object row : rows) {
                if (row instanceof Collection<?> inner) {
                    inner.forEach(this::decryptObject);
                } else {
                    decryptObject(row);
                }
            }
        }
        return result;
    }

    private Object write(Invocation invocation) throws Throwable {
        MappedStatement ms = (MappedStatement) invocation.getArgs()[0];
        SqlCommandType type = ms.getSqlCommandType();
        if (type != SqlCommandType.INSERT && type != SqlCommandType.UPDATE) {
            return invocation.proceed();
        }
        List<Object[]> restores = new ArrayList<>();
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        Object param = invocation.getArgs()[1];
        if (param instanceof Map<?, ?> map) {
            for (Object value : map.values()) {
                encryptParam(value, seen, restores);
            }
        } else {
            encryptParam(param, seen, restores);
        }
        try {
            return invocation.proceed();
        } finally {
            // 写完后还原调用方对象里的明文
            for (Object[] r : restores) {
                ((Field) r[1]).set(r[0], r[2]);
            }
        }
    }

    private void encryptParam(Object value, Set<Object> seen, List<Object[]> restores) throws IllegalAccessException {
        if (value instanceof Collection<?> items) {
            for (Object item : items) {
                encryptObject(item, seen, restores);
            }
        } else {
            encryptObject(value, seen, restores);
        }
    }

    private void encryptObject(Object obj, Set<Object> seen, List<Object[]> restores) throws IllegalAccessException {
        if (obj == null || !seen.add(obj)) {
            return;
        }
        for (Field field : encryptFields(obj.getClass())) {
            Object value = field.get(obj);
            // 空值和已是密文的值不再加密
            if (value instanceof String plain && !SpringEncryptUtils.isEncrypted(plain)) {
                restores.add(new Object[]{obj, field, plain});
                field.set(obj, SpringEncryptUtils.encrypt(plain));
            }
        }
    }

    private void decryptObject(Object obj) {
        if (obj == null) {
            return;
        }
        try {
            for (Field field : encryptFields(obj.getClass())) {
                Object value = field.get(obj);
                if (value instanceof String s) {
                    field.set(obj, SpringEncryptUtils.decrypt(s));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("decrypt field failed", e);
        }
    }

    private static List<Field> encryptFields(Class<?> clazz) {
        return ENCRYPT_FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != Object.class && !k.getName().startsWith("java."); k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (f.isAnnotationPresent(EncryptField.class) && f.getType() == String.class
                            && !Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            return fields;
        });
    }
}
