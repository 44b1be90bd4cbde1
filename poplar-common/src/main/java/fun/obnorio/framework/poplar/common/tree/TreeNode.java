/*
 * Lets tree nodes read and replace their own typed child lists.
 */
package fun.obnorio.framework.poplar.common.tree;

import java.util.List;

public interface TreeNode<T extends TreeNode<T>>{
    public List<T> getChildren();
    public void setChildren(List<T> children);
}
