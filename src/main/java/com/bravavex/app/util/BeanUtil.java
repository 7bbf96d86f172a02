/*
 * Moves values between Java objects by reflection. copyProperties pairs each getter declared on
 * the source's class with the same-named setter on the target's class. fillBean and toBeans
 * instead write map entries straight into fields whose names equal the map keys, across the class
 * and all its superclasses. For fields, primitive and wrapper types go through convertValue,
 * String fields through String.valueOf, and fields of any other type are left alone. The two paths
 * match exclusion lists differently, as noted where each checks them.
 */
package com.bravavex.app.util;

import android.annotation.SuppressLint;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class BeanUtil {

    /** 支持的类型 */
    private static List<Class<?>> supportedTypes = new ArrayList<Class<?>>();

    static {
        // 基本类型及其包装类
        supportedTypes.add(Boolean.class);
        supportedTypes.add(boolean.class);
        supportedTypes.add(Byte.class);
        supportedTypes.add(byte.class);
        supportedTypes.add(Character.class);
        supportedTypes.add(char.class);
        supportedTypes.add(Short.class);
        supportedTypes.add(short.class);
        supportedTypes.add(Integer.class);
        supportedTypes.add(int.class);
        supportedTypes.add(Float.class);
        supportedTypes.add(float.class);
        supportedTypes.add(Double.class);
        supportedTypes.add(double.class);
        supportedTypes.add(Long.class);
        supportedTypes.add(long.class);
    }

    /**
     * 类型转换
     *
     * @param type
     * @param value
     * @return
     */
    private static Object convertValue(Class<?> type, Object value) {
        // Parses through the value's text into the boxed form of the field type. The text "null"
        // in any case, or blank text, becomes null, which makes fillBean skip the field. Text is
        // trimmed first, so " 42 " for an int field becomes 42, while "4a" throws
        // NumberFormatException. For booleans any text but "true" (ignoring case) gives false; for
        // chars only the first character is kept.
        Object obj = value;
        if (value == null || value.toString().equalsIgnoreCase("null")) {
            obj = null;
        } else {
            String valueStr = String.valueOf(value);
            if (StringUtils.isBlank(valueStr)) {
                // 空串转换null
                obj = null;
            } else {
                String tmpValue = valueStr.trim();
                // 数字
                if (type == Integer.class || type == int.class) {
                    obj = Integer.valueOf(tmpValue);
                } else if (type == Boolean.class || type == boolean.class) {
                    obj = Boolean.valueOf(tmpValue);
                } else if (type == Byte.class || type == byte.class) {
                    obj = Byte.valueOf(tmpValue);
                } else if (type == Character.class || type == char.class) {
                    obj = Character.valueOf(tmpValue.charAt(0));
                } else if (type == Short.class || type == short.class) {
                    obj = Short.valueOf(tmpValue);
                } else if (type == Float.class || type == float.class) {
                    obj = Float.valueOf(tmpValue);
                } else if (type == Double.class || type == double.class) {
                    obj = Double.valueOf(tmpValue);
                } else if (type == Long.class || type == long.class) {
                    obj = Long.valueOf(tmpValue);
                }
            }
        }

        return obj;
    }

    /** 查找指定方法 */
    public static Method findMethod(Method[] methoes, String methodName) {
        // Returns the first method with the given name, ignoring parameter types, so among
        // overloaded setters whichever comes first in the array wins; null when none matches.
        for (int i = 0; i < methoes.length; i++) {
            Method tempMethod = methoes[i];
            if (tempMethod.getName().equals(methodName)) {
                return tempMethod;
            }
        }
        return null;
    }

    /**
     * 迭代取所有field
     *
     * @param clazz
     * @return
     */
    private static List<Field> getAllFields(Class<?> clazz, List<Field> fields) {
        // Adds the class's own declared fields, of any visibility and static ones included, then
        // recurses until getSuperclass returns null; a field name shadowed in a superclass appears
        // once per declaring class, so fillBean sets each copy.
        Field[] f = clazz.getDeclaredFields();
        if (f != null) {
            for (Field ff : f) {
                fields.add(ff);
            }
        }

        /** 取子类父类fields */
        if (clazz.getSuperclass() != null) {
            getAllFields(clazz.getSuperclass(), fields);
        }
        return fields;
    }

    /**
     * 复制bean 源源bean 目标bean
     *
     * @param sourceBean
     * @param targetBean
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.reflect.InvocationTargetException
     */
    public static void copyProperties(Object sourceBean, Object targetBean) throws IllegalAccessException,
                                                                           InvocationTargetException {
        copyProperties(sourceBean, targetBean, null);
    }

    /**
     * 复制bean 源源bean 目标bean
     *
     * @param sourceBean
     * @param targetBean
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.reflect.InvocationTargetException
     */
    public static void copyProperties(Object sourceBean, Object targetBean, String[] exculdes) throws IllegalAccessException,
                                                                                               InvocationTargetException {
        List<String> excludesList = null;
        // A null or empty array leaves the list null, which the loop reads as nothing excluded.
        if (exculdes != null && exculdes.length > 0) {
            excludesList = Arrays.asList(exculdes);
        }

        // getDeclaredMethods returns only methods declared by each object's own class, so
        // inherited getters and setters take no part in the copy.
        Method[] sMethods = sourceBean.getClass().getDeclaredMethods();
        Method[] tMethods = targetBean.getClass().getDeclaredMethods();

        for (int i = 0; i < sMethods.length; i++) {
            Method method = sMethods[i];
            String mName = method.getName();
            if (mName.startsWith("get")){
                // Entries are matched against the getter name minus "get", lower-cased: to skip
                // getUserName the entry must be "username".
                if (excludesList == null || !excludesList.contains(mName.substring(3).toLowerCase())) {
                    // Pairs by name only, e.g. getAge with setAge; a setter whose parameter type
                    // rejects the returned value makes invoke throw IllegalArgumentException.
                    Method targetMethod = findMethod(tMethods, "set" + mName.substring(3));
                    if (targetMethod != null) {
                        Object source = method.invoke(sourceBean);
                        // Null values and empty collections are skipped so they do not overwrite
                        // what the target already holds; a non-empty collection is handed to the
                        // setter as the same object.
                        if (source != null) {
                            if(source instanceof Collection){
                               if(((Collection) source).size() > 0){
                                   targetMethod.invoke(targetBean, source);
                               }
                            }else{
                                targetMethod.invoke(targetBean, source);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * copy列表到beans
     *
     * @param dataList
     * @param toBeans
     * @param clazz
     * @param excludes 需要忽略的字段
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.InstantiationException
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void toBeans(List<Map<String, Object>> dataList, List toBeans, Class<?> clazz, String[] excludes)
                                                                                                                   throws IllegalAccessException,
                                                                                                                   InstantiationException {
        for (Map<String, Object> dataMap : dataList) {
            // Needs an accessible no-argument constructor; one instance is filled per map and
            // appended in list order, so on failure the beans built so far stay in toBeans.
            Object obj = clazz.newInstance();
            fillBean(dataMap, obj, excludes);
            toBeans.add(obj);
        }
    }

    /**
     * copy到bean
     *
     * @param databean
     * @param toBean
     * @param excludes
     *            忽略的字段
     * @throws java.lang.IllegalAccessException
     */
    public static void fillBean(Map<String, ?> databean, Object toBean, String[] excludes) throws IllegalAccessException {
        try {
            List<Field> fields = new ArrayList<Field>();
            fields = getAllFields(toBean.getClass(), fields);
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                Object fieldValue = databean.get(fieldName);
                // A field is skipped, keeping its current value, when its name is excluded or the
                // map has no non-null value under that exact key.
                if (isExcluded(excludes, fieldName) || fieldValue == null) {
                    continue;
                }
                Class<?> type = field.getType();
                if (isSupportedType(type)) {
                    /** 如果是基本类型，自动转换 */
                    fieldValue = convertValue(type, fieldValue);
                    if (fieldValue != null) {
                        field.set(toBean, fieldValue);
                    }
                } else if (type == String.class) {
                    /** 如果是String类型 */
                    fieldValue = String.valueOf(fieldValue);
                    field.set(toBean, fieldValue);
                }
            }
        } catch (Exception e) {
            // Failures are logged under the "BeanUtil" tag and rethrown unchanged, leaving the
            // bean possibly partly filled.
            LogUtil.info("BeanUtil", "", e);
            throw e;
        }
    }

    /**
     * 判断是否支持的类型
     *
     * @param fieldType
     * @return
     */
    private static boolean isSupportedType(Class<?> fieldType) {
        for (Class<?> type : supportedTypes) {
            if (fieldType == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断field是否在排除列表中 是/否
     *
     * @param excludes
     * @param fieldName
     * @return
     */
    private static boolean isExcluded(String[] excludes, String fieldName) {
        if (excludes != null) {
            for (String exclude : excludes) {
                // Unlike copyProperties, matching here is case-sensitive on the exact field name,
                // with only the exclusion entry trimmed.
                if (fieldName.equals(exclude.trim())) {
                    return true;
                }
            }
        }
        return false;
    }


    /*
     * Other names that callers use for the methods above.
     */
    @SuppressWarnings("rawtypes")
    public static void mapListToBeans(List<Map<String, Object>> dataList, List toBeans, Class<?> clazz, String[] excludes)
            throws IllegalAccessException, InstantiationException {
        // These forward unchanged to toBeans and fillBean.
        toBeans(dataList, toBeans, clazz, excludes);
    }

    public static void mapToBean(Map<String, Object> databean, Object toBean, String[] excludes) throws IllegalAccessException {
        fillBean(databean, toBean, excludes);
    }
}
