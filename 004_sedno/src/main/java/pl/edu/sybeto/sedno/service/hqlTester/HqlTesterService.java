/*
 * Runs HQL typed into the tester page and turns the outcome into a DtoQueryResult table. execute
 * sends statements beginning with update, delete or insert, ignoring case and leading spaces, to
 * executeUpdate, and everything else to a find that may cap the row count. find inspects the first
 * result to choose columns. Bean-like objects become one column per readable property, read
 * through Spring's BeanWrapper. Object[] rows from multi-column selects become variable1..n, and
 * any other value becomes a single column named "variable". Failures are reported through the
 * error field rather than thrown.
 */
package pl.edu.sybeto.sedno.service.hqlTester;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;


/**
 * Contains logic of processing user queryObjects for HqlTester
 */
public class HqlTesterService {
	private Logger logger = LoggerFactory.getLogger(HqlTesterService.class);
	
    @Autowired
    private DataObjectDAO dataObjectDAO;

    public DtoQueryResult execute(DtoHqlQuery dtoHqlQuery) {
        // The trimmed, lower-cased copy is used only to choose the route; the original text is
        // what gets executed.
        String text = dtoHqlQuery.getText().trim().toLowerCase();
        if (text.startsWith("update") || text.startsWith("delete") || text.startsWith("insert")) return update(dtoHqlQuery.getText());
        else return find(dtoHqlQuery);
    }

    private DtoQueryResult update(String query){
        DtoQueryResult result = new DtoQueryResult();

        try {
            dataObjectDAO.executeUpdate(query);
        } catch (Exception e) {
            logger.error("Update failed", e);
            result.setError(e.toString());
            return result;
        }
        // A successful update is reported through the error field, with no rows or columns.
        result.setError("Update corect");
        return result;
    }

    private DtoQueryResult find(DtoHqlQuery dtoHqlQuery){
        DtoQueryResult result = new DtoQueryResult();
        List objects = new ArrayList<Object>();
        try {
            // An empty limit means no cap. "10" runs findByHQLmax with 10, while "abc" returns an
            // error message without running the query.
            if (dtoHqlQuery.getLimit().equals("")) {
                objects = dataObjectDAO.findByHQL(dtoHqlQuery.getText());
            } else {
                Integer limit;
                try {
                    limit = new Integer(dtoHqlQuery.getLimit());
                } catch (Exception e) {
                    result.setError("Limit value id not corect integer: '" + dtoHqlQuery.getLimit() + "'");
                    return result;
                }
                objects = dataObjectDAO.findByHQLmax(dtoHqlQuery.getText(), limit);
            }
        } catch (Exception e){
            logger.error("Query failed", e);
            result.setError(e.toString());
            return result;
        }
        // An empty result leaves names, types and rows empty and reports "0 rows".
        if (objects==null || objects.isEmpty()){
            result.setError("0 rows");
            return result;
        }

        // Columns are derived from the first row only; later rows are read as if they had the same
        // shape.
        Object object = objects.get(0);
        result.getNames().addAll(getPropertiesNames(object));
        // A lone "class" property means introspection found no getter besides getClass, as for an
        // Object[] row from a multi-column select.
        if(result.getNames().size() == 1 && result.getNames().get(0).equals("class")) {
            //case when user query select hours, count(*) from ...
            if(object.getClass().equals(Object[].class)){
                Object[] column = (Object[]) object;
                result.getNames().clear();
                for(int i = 0; i < column.length; i++) {
                    // Types come from the first row's cells, and a null cell there is typed
                    // "null".
                    result.getTypes().add(column[i] == null ? "null" : column[i].getClass().getSimpleName());
                    result.getNames().add("variable"+(i+1));
                }
                for(int i = 0; i<objects.size();i++){
                    object = objects.get(i);
                    column = (Object[]) object;
                    List<String> list = new ArrayList<String>();
                    for(int j = 0; j<column.length; j++)
                        list.add(getOjectValue(column[j], column[j] == null ? null : column[j].getClass()));
                    result.getRow().add(new DtoDataRow(list));
                }
            } else {
                //to easy data to view query
                result.getNames().clear();
                result.getNames().add("variable");
                // The first object's class is used to format every row.
                result.getTypes().add(object.getClass().getSimpleName());
                for(int i = 0; i<objects.size(); i++){
                    List<String> list = new ArrayList<String>();
                    list.add(getOjectValue(objects.get(i),object.getClass()));
                    result.getRow().add(new DtoDataRow(list));
                }
            }
        } else {
            // Drops class, wrappedClass and, unless requested, collection properties before types
            // and values are read, so all three lists stay aligned.
            nameFilter(object,result.getNames(),dtoHqlQuery);
            for(int i = 0; i<result.getNames().size(); i++){
                result.getTypes().add(getPropertyType(object, result.getNames().get(i)));
            }
            for(int i = 0; i<objects.size(); i++){
                List<String> list = new ArrayList<String>();
                for(int j = 0; j<result.getNames().size(); j++)
                    list.add(getPropertyValues(objects.get(i),result.getNames().get(j)));
                result.getRow().add(new DtoDataRow(list));
            }
        }

        return result;
    }

    /**
     * Names come from bean introspection, so they include "class" from getClass.
     */
    private static List<String> getPropertiesNames(Object bean) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        PropertyDescriptor[] pd = wrapper.getPropertyDescriptors();
        List<String> names = new ArrayList<String>();
        for(int i = 0; i<pd.length; i++) names.add(pd[i].getName());
        return names;
    }

    private static String getPropertyValues(Object bean, String propetyName){
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        Class clazz = wrapper.getPropertyType(propetyName);
        Object object;
        try {
            object = wrapper.getPropertyValue(propetyName);
        } catch (Exception e) {
            // A property that cannot be read shows as "not found" instead of failing the whole
            // result.
            return "not found";
        }
        return getOjectValue(object, clazz);
    }

    private static String getPropertyType(Object bean, String propetyName){
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        Class clazz = wrapper.getPropertyType(propetyName);
        return clazz.getSimpleName();
    }

    /**
     * Integer and Float are widened before printing: Integer 7 gives "7", but Float 0.1f becomes
     * the double 0.10000000149011612. A class that does not match the object, or a null class with
     * a non-null object, ends in the catch and gives "no data".
     */
    private static String getOjectValue(Object object, Class clazz){
        try {
            if(object == null) return "null";
            else if (clazz.equals(Integer.class)) return String.valueOf(((Integer) object).longValue());
            else if (clazz.equals(Long.class)) return String.valueOf(((Long) object).longValue());
            else if (clazz.equals(Double.class)) return String.valueOf(((Double) object).doubleValue());
            else if (clazz.equals(Float.class)) return String.valueOf(((Float) object).doubleValue());
            else if (clazz.equals(Boolean.class)) return ((Boolean) object).toString();
            else if (clazz.equals(String.class)) return (String) object;
            else return object.toString();
        } catch (Exception e) {
            return "no data";
        }
    }

    private void nameFilter(Object object, List<String> names, DtoHqlQuery dhq){
        // Stepping i back after a removal rechecks the element that moved into slot i. For
        // example, [class, id] removes "class" at 0, i returns to 0, and "id" is examined next.
        for(int i = 0; i<names.size(); i++){
            if (names.get(i).equalsIgnoreCase("class")
                    || names.get(i).equals("wrappedClass")) names.remove(i--);
        }
        if(!dhq.getShowCollections()){
            for(int i = 0; i<names.size(); i++){
                // Only the simple type names List, Set, Collection and Map are dropped; a property
                // declared with a concrete type such as ArrayList stays.
                String type = getPropertyType(object,names.get(i));
                if (type.equals("List") || type.equals("Set")
                        || type.equals("Collection") || type.equals("Map")) names.remove(i--);
            }
        }
    }
}
